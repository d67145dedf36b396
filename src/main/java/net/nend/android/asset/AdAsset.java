package net.nend.android.asset;

/** Ad data that may come with an asset file to download into its cache directory. */
public class AdAsset {
    /** Null or empty for an ad without an asset. */
    public String assetUrl;
    /** Set once the ad has been cached. */
    public String cacheDirectoryPath;
}
