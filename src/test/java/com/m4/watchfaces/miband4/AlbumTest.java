/*
 * Drives MainActivity under Robolectric to check the Store tab's album detail screen and the album
 * search screen. Each test taps through the UI and then polls with Host.waitFor until the shown
 * fragment's grid holds the expected texts. Some tests also compare stored rows read through
 * RulesTest.rows. The static helpers at the end find the resumed fragment of a given type by
 * walking the fragment managers, then read or tap views inside its rvFragment grid; DetailsTest
 * and HistoryTest reuse them. Host is started before each launch and reset after every test.
 */
package com.m4.watchfaces.miband4;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.m4.watchfaces.miband4.activities.MainActivity;
import com.m4.watchfaces.miband4.fragment.DetailAlbumFragment;
import com.m4.watchfaces.miband4.fragment.DownloadAndOpenAppFragment;
import com.m4.watchfaces.miband4.fragment.PageStoreFragment;
import com.m4.watchfaces.miband4.fragment.SearchFragment;
import com.m4.watchfaces.miband4.viewmodel.ContactViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Album pages from the Store tab, and album search. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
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
    public void storeAlbumShowsItsPagesAndTheDialogSwitchesPage() {
        // Opens the Store tab, then the Sport album's card.
        activity.findViewById(R.id.tvStore).performClick();
        tap(activity, PageStoreFragment.class, "Sport");
        // Both must hold: the navigation destination must be the album screen, and its grid must
        // list the first page's two entries.
        Host.waitFor(() -> destination(activity) == R.id.detailAlbumFragment
                && grid(activity, DetailAlbumFragment.class).equals(List.of("Ivy Stone", "Jon Reyes")));
        // The first page's rows are stored under the page link with index 0. Ordering by id_bin
        // makes the comparison independent of insert order.
        Host.waitFor(() -> RulesTest.rows("select id_bin from tableDetailStoreModel where temp_page_store_link = ?"
                + " and temp_page_store_index = 0 order by id_bin", "http://127.0.0.1:18473/store/a1/p0").equals(List.of("s1", "s2")));
        // Sport's page dialog lists two pages, and with it the unfold control must be VISIBLE.
        View unfold = view(activity, DetailAlbumFragment.class, R.id.ivUnfold);
        assertEquals(View.VISIBLE, unfold.getVisibility());

        unfold.performClick();
        // The click opened the page dialog, so it is the latest dialog; the cast expects an
        // androidx AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView pages = dialog.getListView();
        assertEquals(2, pages.getCount());
        // performItemClick needs a row view, so one is built from the adapter for position 1, the
        // second page; the positive button then confirms the choice.
        pages.performItemClick(pages.getAdapter().getView(1, null, pages), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> grid(activity, DetailAlbumFragment.class).equals(List.of("Kim Ito", "Leo Marsh")));
        // This query has no page filter, so after the switch the table may hold only the second
        // page's rows; the first page's s1 and s2 must be gone.
        Host.waitFor(() -> RulesTest.rows("select id_bin from tableDetailStoreModel order by id_bin")
                .equals(List.of("s3", "s4")));
        // Back from an entry's details, the page shows the same page and observes its album once.
        tap(activity, DetailAlbumFragment.class, "Kim Ito");
        // A resumed DownloadAndOpenAppFragment with its author view in place shows that the
        // details screen is up.
        Host.waitFor(() -> view(activity, DownloadAndOpenAppFragment.class, R.id.tvAuthor) != null);
        activity.onBackPressed();
        Host.waitFor(() -> grid(activity, DetailAlbumFragment.class).equals(List.of("Kim Ito", "Leo Marsh")));
        // Reads ContactViewModel's private detailKey field by reflection. Its mObservers map, the
        // observer registry of a LiveData, must hold exactly one entry. A second entry would mean
        // returning to the page registered again.
        Object albumKey = ReflectionHelpers.getField(new ViewModelProvider(activity).get(ContactViewModel.class), "detailKey");
        assertEquals(1, ((SafeIterableMap<?, ?>) ReflectionHelpers.getField(albumKey, "mObservers")).size());

        // Back to the Store tab; the idle lets the return settle before another card is tapped.
        activity.onBackPressed();
        Host.idle(Duration.ofSeconds(1));
        tap(activity, PageStoreFragment.class, "Minimal");
        Host.waitFor(() -> destination(activity) == R.id.detailAlbumFragment
                && grid(activity, DetailAlbumFragment.class).equals(List.of("Mia Novak", "Ned Alvarez")));
        // The Minimal album expects the unfold control INVISIBLE, which is not the same as GONE.
        assertEquals(View.INVISIBLE, view(activity, DetailAlbumFragment.class, R.id.ivUnfold).getVisibility());
    }

    @Test
    public void searchFiltersStoredAlbumsByTitleAndOpensOne() {
        // The search screen starts with all three stored albums. Each card contributes its title
        // and then its image-count text, so the list alternates title and count.
        activity.findViewById(R.id.ivSearch).performClick();
        Host.waitFor(() -> destination(activity) == R.id.searchFragment
                && grid(activity, SearchFragment.class).equals(List.of("Sport", "4 img", "Minimal", "2 img", "Space", "2 img")));
        EditText search = view(activity, SearchFragment.class, R.id.etSearch);
        // "Sp" keeps Sport and Space and drops Minimal.
        search.setText("Sp");
        Host.waitFor(() -> grid(activity, SearchFragment.class).equals(List.of("Sport", "4 img", "Space", "2 img")));
        // Pressing the keyboard's search action must leave both the typed text and the filtered
        // grid unchanged.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.idle(Duration.ofSeconds(1));
        assertEquals("Sp", search.getText().toString());
        assertEquals(List.of("Sport", "4 img", "Space", "2 img"), grid(activity, SearchFragment.class));
        // As many matches as shown, then none twice: the grid follows and no spinner is left.
        search.setText("a");
        // "a" matches Minimal and Space but not Sport, and the stored order is kept.
        Host.waitFor(() -> grid(activity, SearchFragment.class).equals(List.of("Minimal", "2 img", "Space", "2 img")));
        for (String none : List.of("zz", "zzz")) {
            search.setText(none);
            // This wait only passes time: its condition turns true one second later. That gives a
            // late result the chance to land before the empty grid and the hidden spinner are
            // checked.
            long settled = System.currentTimeMillis() + 1000;
            Host.waitFor(() -> System.currentTimeMillis() > settled);
            assertEquals(List.of(), grid(activity, SearchFragment.class));
            assertEquals(View.INVISIBLE, view(activity, SearchFragment.class, R.id.pbLoading).getVisibility());
        }
        // Narrowing to "Spa" leaves only the Space card for tap to find.
        search.setText("Spa");

        tap(activity, SearchFragment.class, "Space");
        Host.waitFor(() -> destination(activity) == R.id.detailAlbumFragment
                && grid(activity, DetailAlbumFragment.class).equals(List.of("Ola Berg", "Pia Costa")));
    }

    static int destination(MainActivity activity) {
        // A null current destination would throw NullPointerException here.
        return Navigation.findNavController(activity, R.id.nav_main_fragment).getCurrentDestination().getId();
    }

    /** Waits for the card showing that text in the fragment's grid and taps its thumbnail. */
    static void tap(MainActivity activity, Class<? extends Fragment> type, String text) {
        // The card is looked up again after the wait, because the wait only reports a boolean.
        Host.waitFor(() -> card(activity, type, text) != null);
        card(activity, type, text).findViewById(R.id.ivThumbImgAdapterItem).performClick();
    }

    private static View card(MainActivity activity, Class<? extends Fragment> type, String text) {
        RecyclerView grid = view(activity, type, R.id.rvFragment);
        // A missing grid ends the loop at once, giving null. Only attached children are scanned,
        // so a card scrolled out of view is not found. The first child whose texts contain the
        // string wins.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            if (Host.texts(grid.getChildAt(i)).contains(text)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts shown in the fragment's grid. */
    static List<String> grid(MainActivity activity, Class<? extends Fragment> type) {
        View grid = view(activity, type, R.id.rvFragment);
        // An absent grid reads as an empty list, so waits on grid content simply keep polling.
        return grid == null ? List.of() : Host.texts(grid);
    }

    /** A view of the resumed fragment of that type, or null. */
    static <V extends View> V view(MainActivity activity, Class<? extends Fragment> type, int id) {
        Fragment fragment = shown(activity.getSupportFragmentManager(), type);
        // Null if no resumed fragment of that type exists or its view isn't created yet; otherwise
        // findViewById, which may itself return null.
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(id);
    }

    /**
     * Depth-first over the fragment tree: each fragment is tested before its children, so a
     * resumed outer match wins over a nested one. A non-resumed fragment of the type is skipped,
     * but its children are still searched.
     */
    private static Fragment shown(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return fragment;
            }
            Fragment inner = shown(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
