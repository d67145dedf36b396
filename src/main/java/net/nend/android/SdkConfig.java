package net.nend.android;

/** Settings of the SDK sent along with a request. */
public class SdkConfig {
}
