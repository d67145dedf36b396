// Stand-in for the Google consent SDK (a consent service, not rebuilt): the EEA check reads the
// device locale's country, and the status the user chose is kept in shared preferences.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
