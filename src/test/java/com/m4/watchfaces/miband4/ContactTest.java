/*
 * Checks three confirmation dialogs (feedback, rate us and the video tutorial), each of which
 * starts another app only through its Yes button. setUp waits until the remote config's email_v1
 * value has text, so the feedback intent can carry an address. The answer helper drives every
 * dialog. It taps the trigger view, checks the title and the button label, and taps the button. It
 * then returns the next started activity's intent, or null for the positive button.
 */
package com.m4.watchfaces.miband4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.m4.watchfaces.miband4.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Feedback, rate us and the video tutorial: a dialog whose Yes opens another app. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        Host.start();
        activity = Host.launch().get();
        // Tests run only once remote config has delivered a non-empty email_v1.
        Host.waitFor(() -> FirebaseRemoteConfig.getInstance().getString("email_v1").length() > 0);
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void feedbackYesWritesAnEmailToTheConfiguredAddressAndNoDoesNothing() {
        View feedback = activity.findViewById(R.id.tvFeedback);
        // On these dialogs the positive button carries "No" and the negative one "Yes". No must
        // start nothing.
        answer(feedback, "Feedback", DialogInterface.BUTTON_POSITIVE, "No");
        assertNull(shadowOf(activity).getNextStartedActivity());

        Host.idle(Duration.ofSeconds(1));
        Intent email = answer(feedback, "Feedback", DialogInterface.BUTTON_NEGATIVE, "Yes");
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:"), email.getData());
        assertArrayEquals(new String[] {"feedback@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("M4 Watch Faces - Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body opens with three blank lines, a separator, the app name with its version, and a
        // device line. That line must also carry the running SDK level, 35 here.
        assertTrue(body, body.startsWith("\n\n\n----------\nM4 Watch Faces v1.0.23\nDevice: "));
        assertTrue(body, body.contains("(API 35)"));
    }

    @Test
    public void rateUsYesOpensThisAppsStorePage() {
        Intent store = answer(activity.findViewById(R.id.tvRateUs), "Rate us", DialogInterface.BUTTON_NEGATIVE, "Yes");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.m4.watchfaces.miband4"), store.getData());
    }

    @Test
    public void tutorialYesOnTheDetailsScreenOpensTheConfiguredLink() {
        // The details screen is reached by tapping the first home card, once its view holder
        // exists.
        Host.waitFor(() -> {
            RecyclerView grid = activity.findViewById(R.id.rvFragment);
            return grid != null && grid.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView grid = activity.findViewById(R.id.rvFragment);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumbImgAdapterItem).performClick();
        // btnTutorial exists only on the details screen, so its presence shows that navigation has
        // finished.
        Host.waitFor(() -> activity.findViewById(R.id.btnTutorial) != null);

        Intent video = answer(activity.findViewById(R.id.btnTutorial), "Video tutorial",
                DialogInterface.BUTTON_NEGATIVE, "Yes");
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:18473/tutorial.html"), video.getData());
    }

    /** Taps the view, checks the dialog's title, taps the button with the given label. */
    private Intent answer(View view, String title, int which, String label) {
        view.performClick();
        // Polls until the latest dialog is a showing AlertDialog, not just any dialog.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is searched among all texts in the dialog's decor view.
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(title));
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        Host.idle(Duration.ofSeconds(1));
        // A positive answer starts nothing, so there is no intent to wait for; the caller checks
        // that itself.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            return null;
        }
        // peek leaves the intent queued until it appears; get then removes it, so later checks
        // don't see it again.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
