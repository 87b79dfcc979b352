/*
 * Maps AlbumBrief objects to rows of tableBookmarkModel and back through Room's runtime helpers.
 * The constructor prepares two reusable compiled statements on the shared RoomDatabase. One is a
 * seven-column insert whose three list fields are turned into text by Converters, and the other is
 * a delete keyed on id_bin and link_bin. getById and getAll each bind their arguments once, then
 * hand a Callable to the invalidation tracker, which reruns it whenever tableBookmarkModel changes
 * and decodes each row by column name. insert and delete first check for a suspending transaction,
 * then wrap their single statement in a begin, mark-successful, end sequence.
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
import com.m4.watchfaces.miband4.model.album.AlbumBrief;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes AlbumBrief rows in tableBookmarkModel. Queries return LiveData, while insert
 * and delete run their statements directly on the calling thread.
 */
public final class BookmarkDaoImpl implements StoredBinDao {
    /**
     * Shared by every method: it compiles the statements, opens the transactions and supplies the
     * invalidation tracker that drives the LiveData queries.
     */
    private final RoomDatabase database;

    /**
     * One compiled insert reused by every insert call, with bind filling its seven slots from an
     * AlbumBrief.
     */
    private final EntityInsertionAdapter<AlbumBrief> insertionAdapter;

    /**
     * One compiled delete reused by every delete call, where it is acquired, bound, run and
     * released.
     */
    private final SharedSQLiteStatement deleteStatement;

    public BookmarkDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<AlbumBrief>(database) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind slots used in bind: author is slot 1 and
                // list_album is slot 7. With OR IGNORE, a row that would break a uniqueness
                // constraint of the table is dropped without an error, and the stored row stays as
                // it was.
                return "INSERT OR IGNORE INTO `tableBookmarkModel` (`author`,`link_thumb`,`link_bin`,`id_bin`,`list_language`,`array_tags`,`list_album`) VALUES (?,?,?,?,?,?,?)";
            }

            // Each String field is bound as text, or as SQL NULL when it is null. A null result
            // from a Converters call is also bound as NULL, and such a column is later read back
            // through stringToLanguages, stringToTags or stringToAlbums with a null argument.
            @Override
            public void bind(SupportSQLiteStatement statement, AlbumBrief value) {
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
                // Slots 5, 6 and 7 hold the text forms of listLanguage, arrayTags and listAlbum,
                // in the order the insert names their columns.
                String _tmp = Converters.languagesToString(value.listLanguage);
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp);
                }
                String _tmp_1 = Converters.tagsToString(value.arrayTags);
                if (_tmp_1 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_1);
                }
                String _tmp_2 = Converters.albumsToString(value.listAlbum);
                if (_tmp_2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_2);
                }
            }
        };
        // Both conditions use LIKE, so % and _ in the bound values act as wildcards, and SQLite
        // ignores ASCII letter case by default. Binding null makes that condition NULL, so no row
        // is removed. For example, idBin "12%" with linkBin "%" removes every row whose id_bin
        // starts with "12" and whose link_bin is not NULL.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM tableBookmarkModel  where (id_bin like ? and link_bin like ?)";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list, because this class calls Converters itself rather than declaring type
     * converters for Room to supply.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * id_bin is compared with LIKE, so a pattern such as "a%" can match several rows. The LiveData
     * then carries only the first row the cursor yields, or null when nothing matches.
     */
    @Override
    public LiveData<AlbumBrief> getById(String idBin) {
        final String _sql = "select * from tableBookmarkModel where (id_bin like ?)";
        // One argument slot. The pooled query object is held for as long as the Callable lives and
        // is released in its finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (idBin == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, idBin);
        }
        // The false argument means the Callable does not run inside a transaction. It runs when
        // the LiveData becomes active and again after each write to tableBookmarkModel, so each
        // bookmark insert or delete gives observers a fresh value.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"tableBookmarkModel"}, false, new Callable<AlbumBrief>() {
            @Override
            public AlbumBrief call() {
                // maybeCopy is false and there is no cancellation signal, so the cursor is read
                // directly and the query runs to completion.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Indexes are looked up by name, so the column order of select * does not
                    // matter. A missing column throws here instead of filling the wrong field.
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfLinkThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "link_thumb");
                    final int _cursorIndexOfLinkBin = CursorUtil.getColumnIndexOrThrow(_cursor, "link_bin");
                    final int _cursorIndexOfIdBin = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bin");
                    final int _cursorIndexOfListLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "list_language");
                    final int _cursorIndexOfArrayTags = CursorUtil.getColumnIndexOrThrow(_cursor, "array_tags");
                    final int _cursorIndexOfListAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "list_album");
                    final AlbumBrief _result;
                    // moveToFirst is false on an empty result, which makes the value null rather
                    // than an empty AlbumBrief.
                    if (_cursor.moveToFirst()) {
                        _result = new AlbumBrief();
                        if (_cursor.isNull(_cursorIndexOfAuthor)) {
                            _result.author = null;
                        } else {
                            _result.author = _cursor.getString(_cursorIndexOfAuthor);
                        }
                        if (_cursor.isNull(_cursorIndexOfLinkThumb)) {
                            _result.linkThumb = null;
                        } else {
                            _result.linkThumb = _cursor.getString(_cursorIndexOfLinkThumb);
                        }
                        if (_cursor.isNull(_cursorIndexOfLinkBin)) {
                            _result.linkBin = null;
                        } else {
                            _result.linkBin = _cursor.getString(_cursorIndexOfLinkBin);
                        }
                        if (_cursor.isNull(_cursorIndexOfIdBin)) {
                            _result.idBin = null;
                        } else {
                            _result.idBin = _cursor.getString(_cursorIndexOfIdBin);
                        }
                        // A NULL list column passes null into the matching Converters method, and
                        // whatever it returns is stored on the result as is.
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfListLanguage)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfListLanguage);
                        }
                        _result.listLanguage = Converters.stringToLanguages(_tmp);
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfArrayTags)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfArrayTags);
                        }
                        _result.arrayTags = Converters.stringToTags(_tmp_1);
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfListAlbum)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfListAlbum);
                        }
                        _result.listAlbum = Converters.stringToAlbums(_tmp_2);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Runs when the Callable is garbage collected and returns _statement to the query
            // pool. Until then, every rerun uses the same bound statement.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Removes every row whose id_bin matches idBin and whose link_bin matches linkBin.
     */
    @Override
    public void delete(String idBin, String linkBin) {
        // Throws if called inside a suspending transaction, before any statement is acquired.
        database.assertNotSuspendingTransaction();
        // Arguments are bound before the transaction opens. Slot 1 is id_bin and slot 2 is
        // link_bin, matching the order of the WHERE clause.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        int _argIndex = 1;
        if (idBin == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, idBin);
        }
        _argIndex = 2;
        if (linkBin == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, linkBin);
        }
        database.beginTransaction();
        try {
            // The row count returned by executeUpdateDelete is discarded, so callers cannot tell
            // whether any row matched.
            _stmt.executeUpdateDelete();
            // This is reached only when the delete returns without throwing. The finally block
            // runs either way and passes _stmt back to deleteStatement.release.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteStatement.release(_stmt);
        }
    }

    /**
     * Returns every bookmark in the order SQLite yields them, since the query has no ORDER BY. An
     * empty table gives an empty list, never null.
     */
    @Override
    public LiveData<List<AlbumBrief>> getAll() {
        final String _sql = "select * from tableBookmarkModel";
        // Zero argument slots, as this query binds nothing.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Like getById, this reruns after each write to tableBookmarkModel and runs outside a
        // transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"tableBookmarkModel"}, false, new Callable<List<AlbumBrief>>() {
            @Override
            public List<AlbumBrief> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfLinkThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "link_thumb");
                    final int _cursorIndexOfLinkBin = CursorUtil.getColumnIndexOrThrow(_cursor, "link_bin");
                    final int _cursorIndexOfIdBin = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bin");
                    final int _cursorIndexOfListLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "list_language");
                    final int _cursorIndexOfArrayTags = CursorUtil.getColumnIndexOrThrow(_cursor, "array_tags");
                    final int _cursorIndexOfListAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "list_album");
                    // Presized to the row count. moveToNext starts before the first row, so the
                    // loop visits each row once.
                    final List<AlbumBrief> _result = new ArrayList<AlbumBrief>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AlbumBrief _item;
                        _item = new AlbumBrief();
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
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query when the Callable is collected, as in getById.
                _statement.release();
            }
        });
    }

    /**
     * Adds one bookmark in its own transaction. Calling this again with the same key but changed
     * fields leaves the stored row unchanged, because of OR IGNORE.
     */
    @Override
    public void insert(AlbumBrief albumBrief) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(albumBrief);
            // Success is marked only after the insert returns. If the insert throws,
            // endTransaction rolls it back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
