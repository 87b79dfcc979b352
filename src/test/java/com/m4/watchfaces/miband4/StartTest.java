/*
 * Launches MainActivity through Host and checks the state the app reaches after the splash. The
 * home fragment must be current, the remote config values fetched and consent recorded. The banner
 * and interstitial ads must be loaded, and the home grid must show three items. A second launch
 * checks that reopening the splash in the same process still returns an activity.
 */
package com.m4.watchfaces.miband4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.m4.watchfaces.miband4.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The launcher intent leads through the splash to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void launcherOpensHomeWithConfigConsentAndAds() throws Exception {
        MainActivity activity = Host.launch().get();
        // No config value is read before email_v1 is non-empty, so every check below sees fetched
        // values rather than defaults.
        Host.waitFor(() -> FirebaseRemoteConfig.getInstance().getString("email_v1").length() > 0);

        assertEquals(R.id.homeFragment, Navigation.findNavController(activity, R.id.nav_main_fragment)
                .getCurrentDestination().getId());
        assertEquals("feedback@example.com", FirebaseRemoteConfig.getInstance().getString("email_v1"));
        // 23 is the sample's value; NoticeTest raises it to 24 to trigger the update notice.
        assertEquals(23, FirebaseRemoteConfig.getInstance().getLong("version_server_m4_v1"));
        // The consent form stub records OBTAINED when the form is shown, so this shows the app
        // displayed it.
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());
        ViewGroup ads = activity.findViewById(R.id.adContainerView);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // The interstitial is held in a private field, read by reflection. A non-null value means
        // the load callback was delivered.
        Field interstitial = MainActivity.class.getDeclaredField("interstitialAd");
        interstitial.setAccessible(true);
        assertNotNull(interstitial.get(activity));
        // The banner spans the screen: its width in dp is the screen's pixel width over density.
        View banner = ads.getChildAt(0);
        Host.waitFor(banner::isLaidOut);
        float density = activity.getResources().getDisplayMetrics().density;
        // The tolerance of one dp in pixels covers rounding. For example, 1080 px at density 2.625
        // is 411.43 dp; cut to 411, that measures as round(411 × 2.625) = 1079 px.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, banner.getWidth(), density);
        Host.waitFor(() -> {
            RecyclerView grid = activity.findViewById(R.id.rvFragment);
            // The grid and its adapter may not exist yet while home is still being built, so both
            // are null-checked on each poll.
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3;
        });

        // The splash opened again in this process, its ad already shown, still leads on.
        assertNotNull(Host.launch().get());
    }
}
