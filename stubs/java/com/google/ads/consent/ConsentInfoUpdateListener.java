// Stand-in for the Google consent SDK (a consent service, not rebuilt): the EEA check reads the
// device locale's country, and the status the user chose is kept in shared preferences.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    /** The status was updated. */
    void a(ConsentStatus consentStatus);

    /** The update failed. */
    void b(String reason);
}
