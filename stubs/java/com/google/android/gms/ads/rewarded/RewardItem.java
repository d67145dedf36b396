// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no ads are fetched.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
