package net.nend.android.util;

/** The stored settings that can replace a part of the ad API's URL. */
public enum UrlKey {
    ADSCHEME("ad_scheme"),
    ADAUTHORITY("ad_authority"),
    ADPATH("ad_path");

    private final String key;

    UrlKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
