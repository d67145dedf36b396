// Stand-in for the nend mediation adapter of the ads SDK: its class keys the network extras.
package com.google.ads.mediation.nend;

public class NendAdapter {
    /** The kind of interstitial ad to load. */
    public enum f_2 {
        TYPE_VIDEO
    }
}
