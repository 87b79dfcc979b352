/*
 * Implements TrendingBinDao on Room for the table tableBinTrendingModel, whose rows hold
 * AlbumSummary objects with the same seven columns as the home table. Plain fields are bound and
 * read directly, and the three list fields go through Converters as JSON text. replaceAll wraps
 * clear and insertAll in one outer transaction, and each of those also opens its own nested
 * transaction. getAll returns a LiveData tied to the table, so any commit here makes active
 * observers reload the full list.
 */
package com.m4.watchfaces.miband4.data.room_sqlite.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.m4.watchfaces.miband4.data.room_sqlite.Converters;
import com.m4.watchfaces.miband4.model.album.AlbumSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class TrendingBinDaoImpl implements TrendingBinDao {
    /**
     * This database provides the transactions, the statements and the invalidation tracker for
     * every method here.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<AlbumSummary> __insertionAdapterOfAlbumSummary;

    /**
     * Shared DELETE statement. clear acquires it and must always release it afterwards.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public TrendingBinDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Each value lands at the same position as its column in the INSERT text. The two must
        // change together.
        this.__insertionAdapterOfAlbumSummary = new EntityInsertionAdapter<AlbumSummary>(__db) {
            @Override
            public String createQuery() {
                // A row clashing on a unique or primary key is silently skipped, and the row
                // already stored stays as it was.
                return "INSERT OR IGNORE INTO `tableBinTrendingModel` (`author`,`link_thumb`,`link_bin`,`id_bin`,`list_language`,`array_tags`,`list_album`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AlbumSummary value) {
                // A null field is bound as SQL NULL, because bindString does not accept null.
                if (value.author == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.author);
                }
                if (value.linkThumb == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.linkThumb);
                }
                if (value.linkBin == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.linkBin);
                }
                if (value.idBin == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.idBin);
                }
                final String _tmp;
                // Each list is turned into JSON text, and a null list gives the text null, not SQL
                // NULL.
                _tmp = Converters.languagesToString(value.listLanguage);
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = Converters.tagsToString(value.arrayTags);
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_1);
                }
                final String _tmp_2;
                _tmp_2 = Converters.albumsToString(value.listAlbum);
                if (_tmp_2 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp_2);
                }
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes all trending rows at once, since there is no filter.
                return "DELETE  From tableBinTrendingModel";
            }
        };
    }

    /**
     * Room is asked for no converter instances, because the Converters methods are called
     * statically.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void replaceAll(List<AlbumSummary> list) {
        // Two calls in one transaction, so observers never see the table empty and a failed
        // insert keeps the old rows. TrendingBinDaoHelper fixes their order.
        __db.runInTransaction(() -> TrendingBinDaoHelper.replaceAll(this, list));
    }

    @Override
    public void insertAll(final List<AlbumSummary> albumSummaries) {
        // Blocking work is not allowed inside a suspending transaction. Under replaceAll, this
        // transaction nests in the outer one and commits only with it.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One compiled statement is reused for each element. An exception skips the success
            // mark, so this call's inserts roll back.
            __insertionAdapterOfAlbumSummary.insert(albumSummaries);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        // The statement is released in finally, after the transaction ends, whether or not the
        // delete throws.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public LiveData<List<AlbumSummary>> getAll() {
        // No ORDER BY, so the list order is whatever SQLite returns.
        final String _sql = "select * from tableBinTrendingModel";
        // There are no bind arguments. finalize hands this query back to Room's pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs outside a transaction on Room's query executor while the LiveData is active, and
        // reruns each time tableBinTrendingModel is invalidated.
        return __db.getInvalidationTracker().createLiveData(new String[]{"tableBinTrendingModel"}, false, new Callable<List<AlbumSummary>>() {
            @Override
            public List<AlbumSummary> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Index lookup by name throws on a missing column rather than reading a wrong
                    // one.
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfLinkThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "link_thumb");
                    final int _cursorIndexOfLinkBin = CursorUtil.getColumnIndexOrThrow(_cursor, "link_bin");
                    final int _cursorIndexOfIdBin = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bin");
                    final int _cursorIndexOfListLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "list_language");
                    final int _cursorIndexOfArrayTags = CursorUtil.getColumnIndexOrThrow(_cursor, "array_tags");
                    final int _cursorIndexOfListAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "list_album");
                    // Pre-sized from the cursor's row count.
                    final List<AlbumSummary> _result = new ArrayList<AlbumSummary>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AlbumSummary _item;
                        _item = new AlbumSummary();
                        if (_cursor.isNull(_cursorIndexOfAuthor)) {
                            _item.author = null;
                        } else {
                            _item.author = _cursor.getString(_cursorIndexOfAuthor);
                        }
                        if (_cursor.isNull(_cursorIndexOfLinkThumb)) {
                            _item.linkThumb = null;
                        } else {
                            _item.linkThumb = _cursor.getString(_cursorIndexOfLinkThumb);
                        }
                        if (_cursor.isNull(_cursorIndexOfLinkBin)) {
                            _item.linkBin = null;
                        } else {
                            _item.linkBin = _cursor.getString(_cursorIndexOfLinkBin);
                        }
                        if (_cursor.isNull(_cursorIndexOfIdBin)) {
                            _item.idBin = null;
                        } else {
                            _item.idBin = _cursor.getString(_cursorIndexOfIdBin);
                        }
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfListLanguage)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfListLanguage);
                        }
                        // Both a NULL column and the stored text null give a null list.
                        _item.listLanguage = Converters.stringToLanguages(_tmp);
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfArrayTags)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfArrayTags);
                        }
                        _item.arrayTags = Converters.stringToTags(_tmp_1);
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfListAlbum)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfListAlbum);
                        }
                        _item.listAlbum = Converters.stringToAlbums(_tmp_2);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when conversion throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query is released only when the Callable is garbage collected.
                _statement.release();
            }
        });
    }
}
