// Stand-in for the Google consent SDK (a consent service, not rebuilt): the EEA check reads the
// device locale's country, and the status the user chose is kept in shared preferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentInformation {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL",
            "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE");
    private static ConsentInformation instance;
    private Context context;

    /** The one instance. */
    public static synchronized ConsentInformation e(Context context) {
        if (instance == null) instance = new ConsentInformation();
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** Whether the user is in the EEA. */
    public boolean h() {
        return EEA.contains(Locale.getDefault().getCountry());
    }

    /** Updates the consent status and posts it to the listener. */
    public void m(String[] publisherIds, ConsentInfoUpdateListener listener) {
        ConsentStatus status = ConsentStatus.valueOf(prefs().getString("consent_status", ConsentStatus.UNKNOWN.name()));
        new Handler(Looper.getMainLooper()).post(() -> listener.a(status));
    }

    void setConsentStatus(ConsentStatus status) {
        prefs().edit().putString("consent_status", status.name()).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }
}
