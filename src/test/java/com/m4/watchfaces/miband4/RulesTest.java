/*
 * Robolectric tests of the Room DAOs, ListAdapter publication and network loader errors. Writes go
 * through offMain on a separate, joined thread. Room rejects database access on the main thread
 * unless that is allowed. Reads come back through value, which takes the first LiveData emission,
 * or through rows, which runs raw SQL on the same database. The database is the app's own
 * singleton, fetched by reflection. entry fills the id, link and author fields that the entry
 * types share. Because of this, one id string tells each assertion which row it expects.
 */
package com.m4.watchfaces.miband4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.m4.watchfaces.miband4.adapter.LanguageAdapter;
import com.m4.watchfaces.miband4.callback.ResultCallback;
import com.m4.watchfaces.miband4.data.room_sqlite.Converters;
import com.m4.watchfaces.miband4.data.room_sqlite.MyRoomDatabase;
import com.m4.watchfaces.miband4.model.SearchResponse;
import com.m4.watchfaces.miband4.model.album.Album;
import com.m4.watchfaces.miband4.model.album.AlbumBrief;
import com.m4.watchfaces.miband4.model.album.AlbumFull;
import com.m4.watchfaces.miband4.model.album.AlbumMeta;
import com.m4.watchfaces.miband4.model.album.AlbumRecord;
import com.m4.watchfaces.miband4.model.album.AlbumSummary;
import com.m4.watchfaces.miband4.model.album.LanguageInfo;
import com.m4.watchfaces.miband4.network.AlbumLoader;
import com.m4.watchfaces.miband4.network.FileListLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** The data rules, the adapter queue and the loader errors that the browsing jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * This is the singleton from database(), so it is the same database that rows() queries.
     */
    private MyRoomDatabase db;

    @Before
    public void setUp() throws Exception {
        Host.start();
        db = database();
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void storeSearchMatchesAnyPartOfTheTitle() {
        // The call runs in offMain because a Room write on the test's main thread would throw.
        offMain(() -> db.storeModelDao().replaceStores(List.of(album("a1", "Sport"), album("a2", "Minimal"),
                album("a3", "Space"))));
        assertEquals(List.of("Sport", "Space"), map(value(db.storeModelDao().searchStores("Sp")), a -> a.title));
        // "port" matches in the middle of "Sport", so the search is a substring match, not a
        // prefix match.
        assertEquals(List.of("Sport"), map(value(db.storeModelDao().searchStores("port")), a -> a.title));
    }

    @Test
    public void replaceAllLeavesOnlyTheSecondList() {
        offMain(() -> {
            db.homeBinDao().replaceAll(List.of(entry(new AlbumMeta(), "n1"), entry(new AlbumMeta(), "n2")));
            // If replaceAll only inserted, n2 would still be in the table. Expecting only n3 shows
            // it deletes the old rows first.
            db.homeBinDao().replaceAll(List.of(entry(new AlbumMeta(), "n3")));
            db.trendingBinDao().replaceAll(List.of(entry(new AlbumSummary(), "t1"), entry(new AlbumSummary(), "t2")));
            db.trendingBinDao().replaceAll(List.of(entry(new AlbumSummary(), "t3")));
        });
        // Raw SQL checks the table itself, so a DAO read query cannot hide stale rows.
        assertEquals(List.of("n3"), rows("select id_bin from tableBinHomeModel order by id_bin"));
        assertEquals(List.of("t3"), rows("select id_bin from tableBinTrendingModel order by id_bin"));
    }

    @Test
    public void detailLookupFindsAnIdInEachTable() {
        offMain(() -> {
            // Each of the five tables gets one row with its own id, so each lookup below can
            // succeed only in one table.
            db.homeBinDao().insertAll(List.of(entry(new AlbumMeta(), "home")));
            db.detailStoreDao().insertAll(List.of(entry(new AlbumFull(), "page")));
            db.trendingBinDao().insertAll(List.of(entry(new AlbumSummary(), "trend")));
            db.storedBinDao().insert(entry(new AlbumBrief(), "mark"));
            db.historyDao().insert(entry(new AlbumRecord(), "seen"));
        });
        for (String id : List.of("home", "page", "trend", "mark", "seen")) {
            // For example, id "trend" must match link "bin/trend" and return author "by trend",
            // the row written to the trending table.
            assertEquals(id, "by " + id, value(db.modelQueryDao().findByIdAndLink(id, "bin/" + id)).author);
        }
        // An id from one row paired with another row's link gives null, so both values must match
        // in the same row.
        assertNull(value(db.modelQueryDao().findByIdAndLink("home", "bin/page")));
    }

    @Test
    public void bookmarkDeleteRemovesOnlyTheRowWithThatIdAndLink() {
        AlbumBrief otherLink = entry(new AlbumBrief(), "b1");
        // This row shares idBin "b1" with the first insert but has a different link.
        otherLink.linkBin = "bin/other";
        offMain(() -> {
            db.storedBinDao().insert(entry(new AlbumBrief(), "b1"));
            db.storedBinDao().insert(entry(new AlbumBrief(), "b2"));
            db.storedBinDao().insert(otherLink);
            db.storedBinDao().delete("b1", "bin/b1");
        });
        // Ordered by link, "bin/b2" sorts before "bin/other" because '2' comes before 'o'.
        assertEquals(List.of("b2 bin/b2", "b1 bin/other"), rows("select id_bin || ' ' || link_bin from tableBookmarkModel order by link_bin"));
    }

    @Test
    public void convertersKeepNullAndEmptyListsApart() {
        // A null list must come back null after the round trip, not as an empty list.
        assertNull(Converters.stringToLanguages(Converters.languagesToString(null)));
        assertNull(Converters.stringToTagItems(null));
        // An empty list must come back empty, not null.
        assertEquals(List.of(), Converters.stringToLanguages(Converters.languagesToString(new ArrayList<>())));
        AlbumBrief bare = entry(new AlbumBrief(), "b1");
        bare.listLanguage = null;
        offMain(() -> db.storedBinDao().insert(bare));
        assertNull(value(db.storedBinDao().getById("b1")).listLanguage);
        // arrayTags is never set by entry, yet it must read back as an empty list while
        // listLanguage reads back null.
        assertEquals(List.of(), value(db.storedBinDao().getById("b1")).arrayTags);
    }

    @Test
    public void adapterPublishesOnlyTheNewestOfTheQueuedLists() {
        LanguageAdapter adapter = new LanguageAdapter();
        Set<Integer> published = new TreeSet<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Recording into a TreeSet collapses repeated counts, so the set shows only which
                // sizes were ever seen at an insert.
                published.add(adapter.getItemCount());
            }
        });
        adapter.submitList(languages(1));
        adapter.submitList(languages(2));
        List<LanguageInfo> newest = languages(3);
        // The three lists are submitted back to back without waiting, so the later ones arrive
        // while the earlier ones are still pending.
        adapter.submitList(newest);
        Host.waitFor(() -> adapter.getItemCount() == 3);
        // After the count reaches 3, another second is idled, so a late publication of the list of
        // two would still reach the set before the check.
        Host.idle(java.time.Duration.ofSeconds(1));
        // {1, 3} means inserts were seen with one item and with three but never with two, so the
        // list of two was dropped.
        assertEquals(Set.of(1, 3), published);
        assertEquals(newest, adapter.getCurrentList());
    }

    @Test
    public void loadersReportHttpErrorsAndAnEmptyPageList() {
        List<String> errors = new CopyOnWriteArrayList<>();
        // The expected text below shows that an HTTP 404 reaches onError as "Call failed:"
        // followed by the reason phrase.
        FileListLoader.loadFileList("http://127.0.0.1:18473/store/none", callback(errors));
        // Waiting for each error before the next call fixes the order of the messages in the list.
        Host.waitFor(() -> errors.size() == 1);
        AlbumLoader.loadAlbums("http://127.0.0.1:18473/none/", callback(errors));
        Host.waitFor(() -> errors.size() == 2);
        // loadLinks gets no callback, yet "Empty link page" lands in errors with no wait. So it
        // reports through a callback given earlier, before it returns.
        AlbumLoader.loadLinks(new SearchResponse());
        assertEquals(List.of("Call failed:Not Found", "Call failed:Not Found", "Empty link page"), errors);
    }

    /** The rows of a query on the app's database, first column as text. */
    static List<String> rows(String sql, Object... args) {
        List<String> out = new ArrayList<>();
        // args bind to the ? placeholders in sql, and only the first column of each row is read,
        // as a string.
        try (Cursor cursor = database().getOpenHelper().getReadableDatabase().query(sql, args)) {
            while (cursor.moveToNext()) {
                out.add(cursor.getString(0));
            }
        } catch (ReflectiveOperationException e) {
            // The reflection failure becomes a test failure, so callers need not declare a checked
            // exception.
            throw new AssertionError(e);
        }
        return out;
    }

    private static MyRoomDatabase database() throws ReflectiveOperationException {
        // getInstance is static and not public, so it is looked up by name, made accessible and
        // invoked with a null receiver.
        Method get = MyRoomDatabase.class.getDeclaredMethod("getInstance", Context.class);
        get.setAccessible(true);
        return (MyRoomDatabase) get.invoke(null, RuntimeEnvironment.getApplication());
    }

    private static <T> ResultCallback<T, Exception> callback(List<String> out) {
        // Each outcome appends one string, "success" or the exception's message, so a test can
        // compare the whole sequence.
        return new ResultCallback<T, Exception>() {
            @Override
            public void onSuccess(T result) {
                out.add("success");
            }

            @Override
            public void onError(Exception e) {
                out.add(e.getMessage());
            }
        };
    }

    private static void offMain(Runnable work) {
        Thread thread = new Thread(work);
        thread.start();
        try {
            // Joining makes every write finish before the test reads. An interrupt is turned into
            // a test failure rather than ignored.
            thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static <T> T value(LiveData<T> data) {
        List<T> got = new ArrayList<>();
        Observer<T> observer = got::add;
        // observeForever needs no lifecycle owner. The observer is removed after the first value,
        // so it does not keep collecting later emissions.
        data.observeForever(observer);
        Host.waitFor(() -> !got.isEmpty());
        data.removeObserver(observer);
        // This returns the first value emitted, which may be null, as the lookups asserting null
        // rely on.
        return got.get(0);
    }

    private static <T, R> List<R> map(List<T> list, Function<T, R> f) {
        List<R> out = new ArrayList<>();
        list.forEach(item -> out.add(f.apply(item)));
        return out;
    }

    private static Album album(String id, String title) {
        Album album = new Album();
        album.albumId = id;
        album.title = title;
        return album;
    }

    /** Sets idBin, linkBin and author on any of the entry types (they share these fields). */
    private static <T> T entry(T item, String id) {
        try {
            // getField sees only public fields, inherited ones included. A type without one of
            // these fields fails the test with an AssertionError.
            item.getClass().getField("idBin").set(item, id);
            item.getClass().getField("linkBin").set(item, "bin/" + id);
            // For example, entry(x, "n1") gives idBin "n1", linkBin "bin/n1" and author "by n1".
            item.getClass().getField("author").set(item, "by " + id);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return item;
    }

    private static List<LanguageInfo> languages(int count) {
        List<LanguageInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Only the size matters here: each item is a default LanguageInfo.
            list.add(new LanguageInfo());
        }
        return list;
    }
}
