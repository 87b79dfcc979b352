/*
 * Opens the menu from home, checks that it is the current destination and that it shows the
 * version text, then closes it twice: once with the close icon and once by clicking the version
 * text's parent. After each close the test waits until navigation is back at homeFragment, the
 * version view is gone and the menu icon is back. Finally it checks that neither close finished
 * the activity.
 */
package com.m4.watchfaces.miband4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.m4.watchfaces.miband4.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The menu shows the version and closes back to home. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Before
    public void setUp() {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void menuShowsVersionAndClosesByIconOrBackground() {
        MainActivity activity = Host.launch().get();
        NavController nav = Navigation.findNavController(activity, R.id.nav_main_fragment);

        activity.findViewById(R.id.ivMenu).performClick();
        Host.waitFor(() -> activity.findViewById(R.id.tvVersion) != null);
        assertEquals(R.id.menuFragment, nav.getCurrentDestination().getId());
        // The version text must match exactly, including its v prefix.
        assertEquals("v1.0.23", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
        activity.findViewById(R.id.ivCloseFragment).performClick();
        Host.waitFor(() -> nav.getCurrentDestination().getId() == R.id.homeFragment
                && activity.findViewById(R.id.tvVersion) == null && activity.findViewById(R.id.ivMenu) != null);

        // Lets the return to home settle before the menu is opened again.
        Host.idle(Duration.ofSeconds(1));
        activity.findViewById(R.id.ivMenu).performClick();
        Host.waitFor(() -> activity.findViewById(R.id.tvVersion) != null);
        ((View) activity.findViewById(R.id.tvVersion).getParent()).performClick();
        Host.waitFor(() -> nav.getCurrentDestination().getId() == R.id.homeFragment
                && activity.findViewById(R.id.tvVersion) == null && activity.findViewById(R.id.ivMenu) != null);
        // A further idle second lets any pending work from the close run, so a close that finished
        // the activity would show in isFinishing.
        Host.idle(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
    }
}
