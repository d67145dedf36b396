// Stand-in for the Google consent SDK (a consent service, not rebuilt): the EEA check reads the
// device locale's country, and the status the user chose is kept in shared preferences.
// The form is a plain dialog with one button per offered option.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /** Loads the form. */
    public void m() {
        new Handler(Looper.getMainLooper()).post(() -> builder.listener.c());
    }

    /** Shows the form; the user's choice is stored and reported. */
    public void n() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Ads")
                .setMessage("Privacy policy: " + builder.privacyUrl)
                .setCancelable(false);
        if (builder.personalized) dialog.setPositiveButton("Personalized", (d, w) -> choose(ConsentStatus.PERSONALIZED));
        if (builder.nonPersonalized) dialog.setNegativeButton("Non-personalized", (d, w) -> choose(ConsentStatus.NON_PERSONALIZED));
        dialog.show();
        builder.listener.d();
    }

    private void choose(ConsentStatus status) {
        ConsentInformation.e(builder.context).setConsentStatus(status);
        builder.listener.a(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener = new ConsentFormListener() { };
        private boolean personalized;
        private boolean nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        /** Sets the listener. */
        public Builder h(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Offers personalized ads. */
        public Builder j() {
            personalized = true;
            return this;
        }

        /** Offers non-personalized ads. */
        public Builder i() {
            nonPersonalized = true;
            return this;
        }

        /** Builds the form. */
        public ConsentForm g() {
            return new ConsentForm(this);
        }
    }
}
