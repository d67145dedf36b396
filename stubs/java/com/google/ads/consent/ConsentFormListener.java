// Stand-in for the Google consent SDK (a consent service, not rebuilt): the EEA check reads the
// device locale's country, and the status the user chose is kept in shared preferences.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    /** The user chose a status; the Boolean tells whether the user prefers an ad-free option. */
    public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    /** The form failed to load. */
    public void b(String reason) {
    }

    /** The form loaded. */
    public void c() {
    }

    /** The form was shown. */
    public void d() {
    }
}
