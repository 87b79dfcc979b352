/*
 * Implements HomeBinDao on Room for the table tableBinHomeModel. Each row holds an AlbumMeta with
 * four text columns and three list columns, and the lists are stored as JSON through Converters.
 * The constructor prepares an insertion adapter and a shared DELETE statement. clear and insertAll
 * each run in their own transaction, and replaceAll nests both inside an outer one. getAll returns
 * a LiveData whose query reruns whenever Room's invalidation tracker marks the table changed, so
 * each write here reaches observers with no extra notice.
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
import com.m4.watchfaces.miband4.model.album.AlbumMeta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class HomeBinDaoImpl implements HomeBinDao {
    /**
     * All statements and transactions run against this database, and it also supplies the
     * invalidation tracker that getAll uses.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<AlbumMeta> __insertionAdapterOfAlbumMeta;

    /**
     * Reused DELETE statement. Every acquire must be paired with a release so the statement can be
     * handed out again.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public HomeBinDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Bind positions 1 to 7 follow the column order in the INSERT text, so moving a column in
        // one requires moving it in the other.
        this.__insertionAdapterOfAlbumMeta = new EntityInsertionAdapter<AlbumMeta>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE skips, without error, any row that clashes with an existing row on a
                // unique or primary key. If the table has such a key, clearing first removes
                // clashes with old rows, but a duplicate within one list keeps only the first row.
                return "INSERT OR IGNORE INTO `tableBinHomeModel` (`author`,`link_thumb`,`link_bin`,`id_bin`,`list_language`,`array_tags`,`list_album`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AlbumMeta value) {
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
                // Lists are stored as JSON text. Through Gson, a null list becomes the text null
                // rather than SQL NULL.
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
                // With no WHERE clause, this removes every row in the table.
                return "DELETE  From tableBinHomeModel";
            }
        };
    }

    /**
     * Reports no converter classes for Room to supply, because Converters is reached through
     * static calls instead.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void clear() {
        // Room rejects this blocking call inside a suspending transaction. The statement is
        // acquired before the transaction begins and released in finally, even if the delete
        // throws.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        // When replaceAll calls this, the transaction joins the outer one, so ending it here does
        // not commit on its own.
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
    public void insertAll(final List<AlbumMeta> albumMetas) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Inserts every element with one compiled statement. If any row throws,
            // setTransactionSuccessful is skipped, and none of this call's rows are kept.
            __insertionAdapterOfAlbumMeta.insert(albumMetas);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void replaceAll(List<AlbumMeta> list) {
        // Two calls in one transaction, so observers never see the table empty and a failed
        // insert keeps the old rows. HomeBinDaoHelper fixes their order.
        __db.runInTransaction(() -> HomeBinDaoHelper.replaceAll(this, list));
    }

    @Override
    public LiveData<List<AlbumMeta>> getAll() {
        // Selects every column. With no ORDER BY, the query fixes no order for the rows.
        final String _sql = "select * from tableBinHomeModel";
        // Takes zero bind arguments. The Callable holds this query object, and finalize returns it
        // to Room's pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false means the Callable is not wrapped in a transaction. The LiveData runs it on Room's
        // query executor while active, and again after each invalidation of tableBinHomeModel.
        return __db.getInvalidationTracker().createLiveData(new String[]{"tableBinHomeModel"}, false, new Callable<List<AlbumMeta>>() {
            @Override
            public List<AlbumMeta> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are looked up by name, so a missing column throws instead of filling
                    // the wrong field.
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfLinkThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "link_thumb");
                    final int _cursorIndexOfLinkBin = CursorUtil.getColumnIndexOrThrow(_cursor, "link_bin");
                    final int _cursorIndexOfIdBin = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bin");
                    final int _cursorIndexOfListLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "list_language");
                    final int _cursorIndexOfArrayTags = CursorUtil.getColumnIndexOrThrow(_cursor, "array_tags");
                    final int _cursorIndexOfListAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "list_album");
                    // Sized from the row count so the list does not need to grow while it fills.
                    final List<AlbumMeta> _result = new ArrayList<AlbumMeta>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AlbumMeta _item;
                        _item = new AlbumMeta();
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
                        // SQL NULL reaches the converter as null and gives a null list, and the
                        // text null gives null as well.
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
                    // The cursor is closed even if a JSON column fails to parse.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the query to Room's pool once the Callable is garbage collected, not
                // when observers stop observing.
                _statement.release();
            }
        });
    }
}
