/*
 * Opens the SDK's private shared preferences file and keeps a per-installation device id in it.
 */
package net.nend.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtils {
    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("nend", Context.MODE_PRIVATE);
    }

    /** An id made once for this installation and kept in the SDK's settings. */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences preferences = preferences(context);
        String id = preferences.getString("device_id", null);
        // The method is synchronized, so concurrent first calls in this process share one id
        // instead of each storing its own.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk later, but the in-memory preferences already hold the id, so
            // the next call returns it.
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
