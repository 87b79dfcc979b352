/*
 * Exercises the watch-face details screen reached from the New tab. Choosing another language
 * swaps the shown entry. The bookmark icon is checked both by its drawable and by the rows of
 * tableBookmarkModel, and the Yours tab lists what was bookmarked. The private helpers read views
 * of the resumed DownloadAndOpenAppFragment or PageYoursFragment through AlbumTest.view. While a
 * view is absent they return an empty string or list, so they can be polled.
 */
package com.m4.watchfaces.miband4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m4.watchfaces.miband4.activities.MainActivity;
import com.m4.watchfaces.miband4.fragment.DownloadAndOpenAppFragment;
import com.m4.watchfaces.miband4.fragment.PageNewFragment;
import com.m4.watchfaces.miband4.fragment.PageYoursFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** Watch-face details, bookmarks and the Yours tab. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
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
    public void detailsShowTheEntryAndALanguageChoiceChangesIt() {
        AlbumTest.tap(activity, PageNewFragment.class, "Ana Lima");
        // Waits until the author, the two language rows and a preview drawable are all in place.
        // preview is evaluated last, so && keeps it from running before the screen exists.
        Host.waitFor(() -> "Author: Ana Lima".equals(text(R.id.tvAuthor))
                && languages().equals(List.of("English", "Deutsch")) && preview() != null);
        // The first language row starts out checked.
        assertTrue(checked(0) && !checked(1));
        assertTrue(text(R.id.tvDescription).length() > 0);
        // Kept so the preview after the switch can be compared by identity.
        Object english = preview();

        // Choosing the second language must show another author and a new preview drawable object,
        // and move the check to that row.
        touch(details(R.id.rvLanguage), 1);
        Host.waitFor(() -> "Author: Ben Vogel".equals(text(R.id.tvAuthor)) && preview() != null && preview() != english);
        assertTrue(checked(1) && !checked(0));
        assertEquals(View.VISIBLE, details(R.id.btnDownload).getVisibility());

        // Back to the New tab, then an entry whose only language row is "Default".
        activity.onBackPressed();
        Host.idle(Duration.ofSeconds(1));
        AlbumTest.tap(activity, PageNewFragment.class, "Chen Wei");
        Host.waitFor(() -> "Author: Chen Wei".equals(text(R.id.tvAuthor)) && languages().equals(List.of("Default")));
        assertTrue(checked(0));
    }

    @Test
    public void bookmarkTogglesTheEntryAndTheYoursTabListsIt() {
        activity.findViewById(R.id.tvYours).performClick();
        // With nothing bookmarked, the Yours tab shows its message view.
        Host.waitFor(() -> yours(R.id.tvMessage) != null);
        assertEquals(View.VISIBLE, yours(R.id.tvMessage).getVisibility());

        activity.findViewById(R.id.tvNew).performClick();
        AlbumTest.tap(activity, PageNewFragment.class, "Ana Lima");
        // The border icon means the entry starts out not bookmarked.
        Host.waitFor(() -> "Author: Ana Lima".equals(text(R.id.tvAuthor)) && heart() == R.drawable.ic_favorite_border_24dp);
        // Each tap toggles: bookmarked, cleared, bookmarked again. Each array holds the id_bin
        // rows expected after that tap, and a non-empty array means the filled icon.
        for (String[] bookmarks : new String[][] {{"n1"}, {}, {"n1"}}) {
            details(R.id.ivIcBookmark).performClick();
            int icon = bookmarks.length > 0 ? R.drawable.ic_favorite_24dp : R.drawable.ic_favorite_border_24dp;
            Host.waitFor(() -> RulesTest.rows("select id_bin from tableBookmarkModel").equals(List.of(bookmarks))
                    && heart() == icon);
            Host.idle(Duration.ofSeconds(1));
        }

        activity.onBackPressed();
        Host.idle(Duration.ofSeconds(1));
        activity.findViewById(R.id.tvYours).performClick();
        // After leaving details, the Yours grid must hold the one bookmarked entry, with the
        // message hidden.
        Host.waitFor(() -> yours(R.id.rvFragment) != null
                && ((RecyclerView) yours(R.id.rvFragment)).getAdapter().getItemCount() == 1);
        assertEquals(View.INVISIBLE, yours(R.id.tvMessage).getVisibility());
    }

    private View details(int id) {
        return AlbumTest.view(activity, DownloadAndOpenAppFragment.class, id);
    }

    private View yours(int id) {
        return AlbumTest.view(activity, PageYoursFragment.class, id);
    }

    private String text(int id) {
        View view = details(id);
        // An absent view reads as an empty string, so the author check keeps polling.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private List<String> languages() {
        View list = details(R.id.rvLanguage);
        return list == null ? List.of() : Host.texts(list);
    }

    private Object preview() {
        // A missing view would throw here. Callers place this call after a check that the details
        // screen is shown, relying on short-circuit evaluation.
        return ((ImageView) details(R.id.ivThumbCurrent)).getDrawable();
    }

    private int heart() {
        ImageView icon = (ImageView) details(R.id.ivIcBookmark);
        // 0 when the icon or its drawable is missing. Otherwise Robolectric's shadow gives the
        // resource the drawable was created from.
        return icon == null || icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private boolean checked(int position) {
        RecyclerView list = (RecyclerView) details(R.id.rvLanguage);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // A row that isn't laid out fails the test with an assertion rather than a
        // NullPointerException.
        assertNotNull(row);
        return ((RadioButton) row.itemView.findViewById(R.id.radioBCheckAdapterItem)).isChecked();
    }

    /** A finger tap on a row: DOWN then UP at its centre, dispatched through the list. */
    private static void touch(View list, int position) {
        // getLeft and getTop are relative to the list, so the centre is in the list's own
        // coordinates, which dispatchTouchEvent expects.
        View row = ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the down time. UP comes 50 ms later, well inside the long-press
        // timeout, so the gesture counts as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
