package net.nend.android.util;

import android.content.Context;

public class UrlUtils {
    /** The value stored under key in the SDK's settings, or the default. */
    public static String getValue(Context context, String key, String defaultValue) {
        return DeviceUtils.preferences(context).getString(key, defaultValue);
    }
}
