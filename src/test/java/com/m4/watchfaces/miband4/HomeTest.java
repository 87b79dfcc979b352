/*
 * Checks the home screen's four tabs, the grids of the New, Trend and Store pages, and how the two
 * album card adapters colour a card from its thumbnail. The pager's pages live in the home
 * fragment's child manager. shownPage picks the resumed page whose view is shown, and assertShows
 * checks that only the matching label carries the underline drawable. grid taps a tab and waits
 * until both adapter and laid-out children reach a count, so texts read straight from attached
 * children. Colours come from ColorStore, and the tests treat -1 as "no colour yet".
 */
package com.m4.watchfaces.miband4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.m4.watchfaces.miband4.activities.MainActivity;
import com.m4.watchfaces.miband4.adapter.DiffListAdapter;
import com.m4.watchfaces.miband4.adapter.PageStoreAdapter;
import com.m4.watchfaces.miband4.adapter.StorePageAdapter;
import com.m4.watchfaces.miband4.fragment.PageNewFragment;
import com.m4.watchfaces.miband4.fragment.PageStoreFragment;
import com.m4.watchfaces.miband4.fragment.PageTrendFragment;
import com.m4.watchfaces.miband4.fragment.PageYoursFragment;
import com.m4.watchfaces.miband4.model.album.Album;
import com.m4.watchfaces.miband4.model.album.AlbumMeta;
import com.m4.watchfaces.miband4.model.album.AlbumSummary;
import com.m4.watchfaces.miband4.utils.ColorStore;
import com.m4.watchfaces.miband4.viewmodel.AccountListViewModel;
import com.m4.watchfaces.miband4.viewmodel.CategoryViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The home tabs and the New, Trend and Store pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The four tab labels; assertShows expects exactly one of them to have a background at any
     * time.
     */
    private static final int[] LABELS = {R.id.tvNew, R.id.tvTrend, R.id.tvStore, R.id.tvYours};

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

    /** The page fragment the pager shows (the resumed one). */
    private Fragment shownPage() {
        Fragment home = Host.shownScreen(activity);
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            // Resumed alone isn't enough: the page's view must also be shown.
            if (page.isResumed() && page.getView() != null && page.getView().isShown()) {
                return page;
            }
        }
        return null;
    }

    private void assertShows(Class<?> page, int label) {
        // Labels are checked only after the expected page is the shown one.
        Host.waitFor(() -> page.isInstance(shownPage()));
        for (int id : LABELS) {
            android.graphics.drawable.Drawable background = activity.findViewById(id).getBackground();
            if (id == label) {
                assertEquals(R.drawable.shape_line_bottom, shadowOf(background).getCreatedFromResId());
            } else {
                // Every other label has no background at all, not merely a different one.
                assertNull(background);
            }
        }
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Idles a second after each tap so its effects can run before the next step.
        Host.idle(Duration.ofSeconds(1));
    }

    /** The grid of the shown page, once it holds the given number of items. */
    private RecyclerView grid(Class<?> page, int count) {
        // Any page class other than Trend or Store taps the New label.
        tap(page == PageTrendFragment.class ? R.id.tvTrend
                : page == PageStoreFragment.class ? R.id.tvStore : R.id.tvNew);
        Host.waitFor(() -> {
            Fragment shown = shownPage();
            if (!page.isInstance(shown)) {
                return false;
            }
            RecyclerView grid = shown.getView().findViewById(R.id.rvFragment);
            // Requiring the child count too means every item is bound and laid out, so texts and
            // waitForThumbs see all the cards.
            return grid.getAdapter() != null && grid.getAdapter().getItemCount() == count
                    && grid.getChildCount() == count;
        });
        return shownPage().getView().findViewById(R.id.rvFragment);
    }

    private static List<String> texts(RecyclerView grid, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Children in layout order. The cast expects the id to be a TextView in each card.
            out.add(((TextView) grid.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static void waitForThumbs(RecyclerView grid) {
        Host.waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView thumb = grid.getChildAt(i).findViewById(R.id.ivThumbImgAdapterItem);
                // Any card still without a drawable keeps the wait going.
                if (thumb.getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void tabsAndSwipeShowTheirPagesAndMarkTheLabel() {
        assertShows(PageNewFragment.class, R.id.tvNew);
        ImageView header = activity.findViewById(R.id.imageViewCollapsing);
        // The collapsing header's image must load; the search hint text is fixed.
        Host.waitFor(() -> header.getDrawable() != null);
        assertEquals("Search in the Store",
                ((TextView) activity.findViewById(R.id.tvFindInStores)).getText().toString());

        tap(R.id.tvTrend);
        assertShows(PageTrendFragment.class, R.id.tvTrend);
        tap(R.id.tvStore);
        assertShows(PageStoreFragment.class, R.id.tvStore);
        tap(R.id.tvYours);
        assertShows(PageYoursFragment.class, R.id.tvYours);
        tap(R.id.tvNew);
        assertShows(PageNewFragment.class, R.id.tvNew);

        // A swipe moves the pager without touching a label.
        ((ViewPager2) activity.findViewById(R.id.vpFragment)).setCurrentItem(2);
        assertShows(PageStoreFragment.class, R.id.tvStore);
    }

    @Test
    public void newTabShowsAuthorsAndThumbnailsFromTheHomeTable() {
        RecyclerView grid = grid(PageNewFragment.class, 3);
        // New and Trend lay out three columns; the Store test expects two.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Ana Lima", "Chen Wei", "Dara Okoye"), texts(grid, R.id.tvAuthorAdapterItem));
        waitForThumbs(grid);
        // The cards must match the list in AccountListViewModel's home LiveData, in the same
        // order.
        List<AlbumMeta> stored = new ViewModelProvider(activity).get(AccountListViewModel.class)
                .getHomeBins().getValue();
        assertEquals(Arrays.asList("Ana Lima", "Chen Wei", "Dara Okoye"),
                stored.stream().map(item -> item.author).collect(Collectors.toList()));
    }

    @Test
    public void trendTabShowsAuthorsAndThumbnailsFromTheTrendingTable() {
        RecyclerView grid = grid(PageTrendFragment.class, 3);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Eli Park", "Fay Moreau", "Gus Hale"), texts(grid, R.id.tvAuthorAdapterItem));
        waitForThumbs(grid);
        // The Trend cards likewise match CategoryViewModel's trending list, in order.
        List<AlbumSummary> stored = new ViewModelProvider(activity).get(CategoryViewModel.class)
                .getTrendingBins().getValue();
        assertEquals(Arrays.asList("Eli Park", "Fay Moreau", "Gus Hale"),
                stored.stream().map(item -> item.author).collect(Collectors.toList()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for the palette
    public void storeTabShowsAlbumCardsTintedFromTheirThumbnails() {
        RecyclerView grid = grid(PageStoreFragment.class, 3);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Titles and image counts come from separate text views in each card.
        assertEquals(Arrays.asList("Sport", "Minimal", "Space"), texts(grid, R.id.tvTitleAdapterItem));
        assertEquals(Arrays.asList("4 img", "2 img", "2 img"), texts(grid, R.id.tvTotalAdapterItem));
        waitForThumbs(grid);
        // Minimal's teal thumbnail has a dark vibrant swatch.
        String link = "http://127.0.0.1:18473/thumb/a2.png";
        // First waits for the palette colour to be cached, then for the second card's background
        // to take that colour.
        Host.waitFor(() -> ColorStore.getInstance().getBackgroundColor(link) != -1);
        View card = grid.getChildAt(1).findViewById(R.id.vBgAdapterItem);
        Host.waitFor(() -> color(card) == ColorStore.getInstance().getBackgroundColor(link));
        // The colour must differ from the default colorPrimaryDark, so the check can't pass on the
        // default alone.
        assertNotEquals(activity.getColor(R.color.colorPrimaryDark), color(card));
    }

    /** Both album card adapters (Store tab, Search) when a card is bound to another album. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reboundAlbumCardShowsOnlyItsOwnColours() {
        String teal = "http://127.0.0.1:18473/thumb/a2.png";
        String slate = "http://127.0.0.1:18473/thumb/s4.png";
        // Both adapters are DiffListAdapters of Album, and their cards use the same view ids, so
        // one loop checks both.
        List<DiffListAdapter<Album, RecyclerView.ViewHolder>> adapters = List.of(new StorePageAdapter(), new PageStoreAdapter());
        for (DiffListAdapter<Album, RecyclerView.ViewHolder> adapter : adapters) {
            // Clearing the cache for each adapter makes the second round compute its colours again
            // instead of finding them cached.
            ColorStore.getInstance().clear();
            // One holder rebound to different positions plays the part of a recycled card.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            View card = holder.itemView.findViewById(R.id.vBgAdapterItem);
            adapter.submitList(List.of(album(teal), album(slate), album("http://127.0.0.1:18473/thumb/none.png")));
            // The submitted list may not apply at once, so the count is polled before binding.
            Host.waitFor(() -> adapter.getItemCount() == 3);
            adapter.onBindViewHolder(holder, 0);
            // Binding the teal album must colour the card once that thumbnail's colour is cached.
            Host.waitFor(() -> ColorStore.getInstance().getBackgroundColor(teal) != -1
                    && color(card) == ColorStore.getInstance().getBackgroundColor(teal));

            // An album with no cached colour shows the default, not the last album's colour.
            adapter.onBindViewHolder(holder, 2);
            // Rebinding to the third album must reset the card at once, without waiting.
            assertEquals(activity.getColor(R.color.colorPrimaryDark), color(card));
            // A palette that lands after the card moved on to another album leaves that album's colour.
            adapter.onBindViewHolder(holder, 1);
            // Binding slate and then teal before slate's palette arrives. Once slate's colour
            // lands and a further second passes, the card must still show teal.
            adapter.onBindViewHolder(holder, 0);
            Host.waitFor(() -> ColorStore.getInstance().getBackgroundColor(slate) != -1);
            Host.idle(Duration.ofSeconds(1));
            assertEquals(ColorStore.getInstance().getBackgroundColor(teal), color(card));
        }
    }

    /**
     * Only linkThumb is set; the card colour is keyed by this link.
     */
    private static Album album(String thumb) {
        Album album = new Album();
        album.linkThumb = thumb;
        return album;
    }

    private static int color(View view) {
        // Expects a plain ColorDrawable background; any other drawable throws ClassCastException.
        return ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor();
    }
}
