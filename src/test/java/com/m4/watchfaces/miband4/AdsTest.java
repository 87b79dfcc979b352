/*
 * Launches MainActivity under Robolectric and checks that the banner container holds exactly one
 * AdView. It then calls showInterstitialAd again and again, storing each callback result as a
 * string in results. The asserts follow the pacing: counted calls answer "none ads", a show
 * answers "shown true" and sets the count in AppPreferences back to 0, and a second show follows
 * after the reload.
 */
package com.m4.watchfaces.miband4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;


import com.google.android.gms.ads.AdView;
import com.m4.watchfaces.miband4.activities.MainActivity;
import com.m4.watchfaces.miband4.callback.LoadCallback;
import com.m4.watchfaces.miband4.network.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The banner, and the interstitial pacing that both install paths go through. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void setUp() {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void bannerIsPlacedAndInterstitialShowsOnEveryThirdCountedCall() {
        MainActivity activity = Host.launch().get();
        ViewGroup ads = activity.findViewById(R.id.adContainerView);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);

        List<String> results = new ArrayList<>();
        LoadCallback<Boolean> callback = new LoadCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean shown) {
                results.add("shown " + shown);
            }

            @Override
            public void onError(String message) {
                results.add(message);
            }
        };
        AppPreferences prefs = AppPreferences.getInstance(activity);
        // A fresh install has no count (-1), so the first call counts 0 and the ad waits for 3.
        for (int call = 0; call < 3; call++) {
            // These three calls count 0, 1 and 2, none of which reaches the show, so the stored
            // count ends at 2.
            activity.showInterstitialAd(callback);
        }
        assertEquals(List.of("none ads", "none ads", "none ads"), results);
        assertEquals(2, prefs.getInterstitialAdCount());

        activity.showInterstitialAd(callback);
        // The shown result arrives later through the callback, so the test waits for the fourth
        // entry instead of reading it at once.
        Host.waitFor(() -> results.size() == 4);
        assertEquals("shown true", results.get(3));
        assertEquals(0, prefs.getInterstitialAdCount());

        // The shown ad is used up: the next call reports "empty" and loads another one.
        activity.showInterstitialAd(callback);
        assertEquals("empty", results.get(4));
        // Gives the reload started by the "empty" call time to finish before the next call.
        Host.idle(Duration.ofMillis(100));
        activity.showInterstitialAd(callback);
        assertEquals("none ads", results.get(5));
        activity.showInterstitialAd(callback);
        Host.waitFor(() -> results.size() == 7);
        assertEquals("shown true", results.get(6));
        assertEquals(0, prefs.getInterstitialAdCount());
    }
}
