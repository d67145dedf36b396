// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): what the interstitial and
// rewarded ads share. A shown ad is closed by the user right after it is shown; while the app is
// not in the foreground it fails to show.
package com.google.android.gms.ads;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad: reports it shown, runs what the user does while it shows, then posts the close. */
    protected void showThen(Runnable whileShown) {
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(app);
        if (app.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError("The app is not in the foreground."));
            return;
        }
        if (callback != null) callback.onAdShowedFullScreenContent();
        whileShown.run();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }

    /** Posts the load's outcome: an ad for any non-empty unit id, else an error. */
    protected static void post(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) failed.accept(new LoadAdError("No ad unit id"));
            else loaded.run();
        });
    }
}
