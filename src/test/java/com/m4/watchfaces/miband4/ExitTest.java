/*
 * Checks the exit dialog that a back press on the home screen opens as a DialogExitFragment in the
 * home fragment's child manager. shownDialog finds it by its class's simple name as tag and
 * returns it only while its dialog is showing. pressBack dispatches back, waits for the dialog,
 * idles a second and returns it. Yes, or dismissing the dialog on the second counted press,
 * finishes the activity; No and the rate link do not.
 */
package com.m4.watchfaces.miband4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.m4.watchfaces.miband4.activities.MainActivity;
import com.m4.watchfaces.miband4.fragment.DialogExitFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Back on the home screen asks before leaving. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        Host.start();
        activity = Host.launch().get();
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    /** The exit dialog on screen, or null. */
    private DialogExitFragment shownDialog() {
        // The fragment from Host.shownScreen is used without a null check.
        Fragment home = Host.shownScreen(activity);
        DialogExitFragment dialog = (DialogExitFragment) home.getChildFragmentManager()
                .findFragmentByTag(DialogExitFragment.class.getSimpleName());
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    private DialogExitFragment pressBack() {
        // Goes through the OnBackPressedDispatcher, so registered back callbacks handle the press.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Host.waitFor(() -> shownDialog() != null);
        Host.idle(Duration.ofSeconds(1));
        return shownDialog();
    }

    @Test
    public void rateLinkOpensTheStoreAndYesFinishes() {
        DialogExitFragment dialog = pressBack();
        TextView rate = dialog.getDialog().findViewById(R.id.tvMessageRate);
        ClickableSpan[] links = ((Spanned) rate.getText()).getSpans(0, rate.length(), ClickableSpan.class);
        // The rate message must carry exactly one clickable span. Calling its onClick is how the
        // link is triggered here.
        assertEquals(1, links.length);
        links[0].onClick(rate);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.m4.watchfaces.miband4", store.getDataString());
        // Opening the store leaves the activity running.
        assertFalse(activity.isFinishing());

        dialog.getDialog().findViewById(R.id.btnYes).performClick();
        // Yes must lead to the activity finishing.
        Host.waitFor(activity::isFinishing);
    }

    @Test
    public void noKeepsTheAppAndDismissingOnTheSecondCountedPressFinishes() {
        pressBack().getDialog().findViewById(R.id.btnNo).performClick();
        // No closes the dialog without finishing.
        Host.waitFor(() -> shownDialog() == null);
        Host.idle(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());

        // Declining restarted the count, so this press only asks again.
        DialogExitFragment dialog = pressBack();
        assertFalse(activity.isFinishing());
        // Back on the dialog itself dismisses it, and on this second counted press that must
        // finish the activity.
        dialog.getDialog().onBackPressed();
        Host.waitFor(activity::isFinishing);
    }
}
