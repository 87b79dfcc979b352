// Stand-in for Google Mobile Ads' InterstitialAd (not the real library): an ad service is not
// rebuilt, so a load asks no server and always succeeds, and showing an ad displays nothing and
// reports it closed at once. Callbacks are posted on the main thread.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        InterstitialAd ad = new InterstitialAd();
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /** An ad shows once; a second show reports a failure. */
    public void show(Activity activity) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        boolean again = shown;
        shown = true;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (again) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            } else {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
