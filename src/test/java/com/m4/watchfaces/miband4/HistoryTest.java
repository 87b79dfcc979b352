/*
 * Checks the history screen opened from the menu. An entry recorded through
 * MainActivity.sendWatchFaceSummary shows as a card and opens the details screen. It leaves the
 * grid and tableHistoryModel only when delete-all is answered Yes.
 */
package com.m4.watchfaces.miband4;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.m4.watchfaces.miband4.activities.MainActivity;
import com.m4.watchfaces.miband4.fragment.HistoryFragment;
import com.m4.watchfaces.miband4.model.album.AlbumEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The history grid, its delete-all question and opening an entry. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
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

    @Test
    public void historyListsInstallsOpensThemAndDeletesAllOnYes() {
        AlbumEntry installed = new AlbumEntry();
        installed.idBin = "h1";
        installed.linkBin = "bin/h1";
        installed.author = "Hana Berg";
        installed.linkThumb = "http://127.0.0.1:18473/thumb/n3.png";
        // Recording through the activity stores one row under id_bin h1, as the later queries
        // confirm.
        activity.sendWatchFaceSummary(installed);

        activity.findViewById(R.id.ivMenu).performClick();
        Host.waitFor(() -> activity.findViewById(R.id.tvHistory) != null);
        activity.findViewById(R.id.tvHistory).performClick();
        // The history screen counts as open once its grid holds the one card.
        Host.waitFor(() -> items() == 1);
        assertEquals(View.INVISIBLE, history(R.id.tvMessage).getVisibility());

        // No keeps both the stored row and the card.
        answerDeleteAll("No");
        assertEquals(List.of("h1"), RulesTest.rows("select id_bin from tableHistoryModel"));
        assertEquals(1, items());

        // findViewById returns the first matching thumbnail, which is the only card here.
        history(R.id.rvFragment).findViewById(R.id.ivThumbImgAdapterItem).performClick();
        Host.waitFor(() -> AlbumTest.destination(activity) == R.id.downloadAndOpenAppFragment
                && Host.screenTexts(activity).contains("Author: Hana Berg"));
        // Returning from details shows the same single card again.
        activity.onBackPressed();
        Host.waitFor(() -> items() == 1);

        answerDeleteAll("Yes");
        Host.waitFor(() -> items() == 0 && RulesTest.rows("select id_bin from tableHistoryModel").isEmpty());
        // An empty history shows the message and hides the delete-all control.
        assertEquals(View.VISIBLE, history(R.id.tvMessage).getVisibility());
        assertEquals(View.INVISIBLE, history(R.id.ivDeleteALl).getVisibility());
    }

    /** Taps delete-all and then the dialog button labelled with the answer. */
    private void answerDeleteAll(String answer) {
        // Idles before the click so the screen has settled. The dialog read next is assumed to be
        // the one this click opened.
        Host.idle(Duration.ofSeconds(1));
        history(R.id.ivDeleteALl).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The answer is matched by label on both buttons, so the helper needn't know which side
        // carries Yes.
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (answer.contentEquals(button.getText())) {
                button.performClick();
            }
        }
        Host.idle(Duration.ofSeconds(1));
    }

    private View history(int id) {
        return AlbumTest.view(activity, HistoryFragment.class, id);
    }

    private int items() {
        RecyclerView grid = (RecyclerView) history(R.id.rvFragment);
        // -1 tells a missing grid apart from an empty one.
        return grid == null ? -1 : grid.getChildCount();
    }
}
