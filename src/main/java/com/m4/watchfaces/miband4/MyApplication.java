package com.m4.watchfaces.miband4;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.m4.watchfaces.miband4.utils.CrashLogger;

/**
 * Loads the full-screen ad once at start, for the splash screen to show a single time.
 */
public class MyApplication extends Application {
    @Nullable
    private static MyApplication instance;

    /**
     * Set once showAd has shown the ad; it is not shown again.
     */
    public boolean adShown = false;
    /**
     * Set when the ad has loaded and not yet been shown.
     */
    public boolean adReady = false;

    @Nullable
    private InterstitialAd interstitialAd;

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /**
     * The running application, or null before onCreate.
     */
    @Nullable
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        loadAd();
    }

    private void loadAd() {
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.str_ads_interstitial_google_ad_unit_id), request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        adReady = true;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        interstitialAd = null;
                        adReady = false;
                        CrashLogger.getInstance().log("ad failed to load: " + error.getMessage());
                    }
                });
    }

    /**
     * Shows the loaded ad and calls listener when it is closed or cannot be shown. With no ad
     * ready, or one already shown, listener is called at once.
     */
    public void showAd(@NonNull Activity activity, @NonNull OnShowAdCompleteListener listener) {
        if (adShown || interstitialAd == null) {
            listener.onShowAdComplete();
            return;
        }
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        adReady = false;
        adShown = true;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onShowAdComplete();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
                CrashLogger.getInstance().log("ad failed to show: " + error.getMessage());
                listener.onShowAdComplete();
            }
        });
        ad.show(activity);
    }
}
