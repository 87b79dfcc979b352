/*
 * Records AlbumRecord rows in tableHistoryModel and reads them back, using the same seven columns
 * and Converters calls as the bookmark table. The constructor prepares a reusable insert and a
 * delete with no WHERE clause on the shared RoomDatabase. getAll hands a Callable to the
 * invalidation tracker, which reruns it on each write to the table and decodes each row by column
 * name. insert and deleteAll check for a suspending transaction, then run their single statement
 * inside a begin, mark-successful, end sequence.
 */
package com.m4.watchfaces.miband4.data.room_sqlite.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.m4.watchfaces.miband4.data.room_sqlite.Converters;
import com.m4.watchfaces.miband4.model.album.AlbumRecord;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class HistoryDaoImpl implements HistoryDao {
    /**
     * Compiles the statements, opens the transactions and supplies the invalidation tracker used
     * by getAll.
     */
    private final RoomDatabase database;

    /**
     * A compiled insert reused by each insert call.
     */
    private final EntityInsertionAdapter<AlbumRecord> insertionAdapter;

    /**
     * A compiled delete reused by each deleteAll call.
     */
    private final SharedSQLiteStatement deleteStatement;

    public HistoryDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<AlbumRecord>(database) {
            // The column order fixes bind slots 1 to 7. With OR IGNORE, a record that would break
            // a uniqueness constraint of tableHistoryModel is dropped without an error, and the
            // stored row stays as it was.
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `tableHistoryModel` (`author`,`link_thumb`,`link_bin`,`id_bin`,`list_language`,`array_tags`,`list_album`) VALUES (?,?,?,?,?,?,?)";
            }

            // Null Strings and null converter results are bound as SQL NULL. The three lists
            // become text through Converters in slots 5 to 7.
            @Override
            public void bind(SupportSQLiteStatement statement, AlbumRecord value) {
                if (value.author == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.author);
                }
                if (value.linkThumb == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.linkThumb);
                }
                if (value.linkBin == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.linkBin);
                }
                if (value.idBin == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.idBin);
                }
                final String _tmp;
                _tmp = Converters.languagesToString(value.listLanguage);
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = Converters.tagsToString(value.arrayTags);
                if (_tmp_1 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_1);
                }
                final String _tmp_2;
                _tmp_2 = Converters.albumsToString(value.listAlbum);
                if (_tmp_2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_2);
                }
            }
        };
        // With no WHERE clause, this removes every history row.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM tableHistoryModel";
                return _query;
            }
        };
    }

    /**
     * Empty, because Converters is called directly rather than registered for this DAO.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Adds one record in its own transaction. A clash with a stored row is skipped by OR IGNORE,
     * so it neither raises an error nor changes that row.
     */
    @Override
    public void insert(AlbumRecord albumRecord) {
        // Throws if called inside a suspending transaction, before the transaction opens.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(albumRecord);
            // This is reached only when the insert returns without throwing.
            // database.endTransaction() runs in both cases.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns all history rows in the order SQLite yields them, since there is no ORDER BY. An
     * empty table gives an empty list.
     */
    @Override
    public LiveData<List<AlbumRecord>> getAll() {
        final String _sql = "select * from tableHistoryModel";
        // Zero argument slots, as nothing is bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs outside a transaction and reruns each time tableHistoryModel is written, so insert
        // and deleteAll both push a new list to active observers.
        return database.getInvalidationTracker().createLiveData(new String[]{"tableHistoryModel"}, false, new Callable<List<AlbumRecord>>() {
            @Override
            public List<AlbumRecord> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Looked up by name, so the column order of select * does not matter. A
                    // missing column throws.
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfLinkThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "link_thumb");
                    final int _cursorIndexOfLinkBin = CursorUtil.getColumnIndexOrThrow(_cursor, "link_bin");
                    final int _cursorIndexOfIdBin = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bin");
                    final int _cursorIndexOfListLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "list_language");
                    final int _cursorIndexOfArrayTags = CursorUtil.getColumnIndexOrThrow(_cursor, "array_tags");
                    final int _cursorIndexOfListAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "list_album");
                    final List<AlbumRecord> _result = new ArrayList<AlbumRecord>(_cursor.getCount());
                    // moveToNext starts before the first row, so each row is visited once.
                    while (_cursor.moveToNext()) {
                        final AlbumRecord _item;
                        _item = new AlbumRecord();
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
                        // A NULL list column passes null into the Converters method, and its
                        // result is stored as is.
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfListLanguage)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfListLanguage);
                        }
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
                    // Closes the cursor even when a lookup or a converter throws.
                    _cursor.close();
                }
            }

            // Returns the pooled query when the Callable is collected. Until then, reruns use it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Clears the history. The removed-row count from executeUpdateDelete is discarded.
     */
    @Override
    public void deleteAll() {
        // Same suspending-transaction check as insert.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // This is reached only when the delete returns without throwing. The finally block
            // runs either way and passes _stmt back to deleteStatement.release.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteStatement.release(_stmt);
        }
    }
}
