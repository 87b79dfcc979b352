/*
 * Keeps AlbumFull rows in tableDetailStoreModel, where each album also carries temp_type,
 * temp_page_store_link and temp_page_store_index. The constructor prepares a reusable ten-column
 * insert and a delete with no WHERE clause. getByLinkAndIndex binds a link and an index once and
 * returns a LiveData list that the invalidation tracker recomputes whenever the table is written.
 * deleteAll and insertAll each run in their own transaction. replaceAll calls them in that order
 * through DetailStoreTransactions inside runInTransaction, so their transactions nest within the
 * outer one.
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
import com.m4.watchfaces.miband4.model.album.AlbumFull;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DetailStoreDaoImpl implements DetailStoreDao {
    /**
     * Compiles the statements, opens the transactions and supplies the invalidation tracker for
     * the query.
     */
    private final RoomDatabase database;

    /**
     * A compiled insert that is reused, with insertAll feeding each list item through it.
     */
    private final EntityInsertionAdapter<AlbumFull> insertionAdapter;

    /**
     * A compiled delete that deleteAll reuses.
     */
    private final SharedSQLiteStatement deleteStatement;

    public DetailStoreDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<AlbumFull>(database) {
            @Override
            public String createQuery() {
                // There are ten columns, bound as slots 1 to 10 in this order by bind. The three
                // temp_ columns come first, followed by the same seven columns the bookmark and
                // history tables use. OR IGNORE drops a row that would break a uniqueness
                // constraint without raising an error.
                return "INSERT OR IGNORE INTO `tableDetailStoreModel` (`temp_type`,`temp_page_store_link`,`temp_page_store_index`,`author`,`link_thumb`,`link_bin`,`id_bin`,`list_language`,`array_tags`,`list_album`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            // tempType and tempPageStoreIndex are bound with bindLong and never as NULL. Each
            // String field, and each converter result, is bound as NULL when it is null.
            @Override
            public void bind(SupportSQLiteStatement statement, AlbumFull value) {
                statement.bindLong(1, value.tempType);
                if (value.tempPageStoreLink == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.tempPageStoreLink);
                }
                statement.bindLong(3, value.tempPageStoreIndex);
                if (value.author == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.author);
                }
                if (value.linkThumb == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.linkThumb);
                }
                if (value.linkBin == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.linkBin);
                }
                if (value.idBin == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.idBin);
                }
                // The three list fields are stored in slots 8 to 10 as text produced by
                // Converters.
                final String _tmp;
                _tmp = Converters.languagesToString(value.listLanguage);
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = Converters.tagsToString(value.arrayTags);
                if (_tmp_1 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp_1);
                }
                final String _tmp_2;
                _tmp_2 = Converters.albumsToString(value.listAlbum);
                if (_tmp_2 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp_2);
                }
            }
        };
        // With no WHERE clause, this statement removes every row of the table.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE  From tableDetailStoreModel";
                return _query;
            }
        };
    }

    /**
     * Empty, because Converters is called directly here instead of being registered with Room for
     * this DAO.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * The DAO passed in is this instance, so deleteAll and insertAll each open a transaction
     * nested inside the one runInTransaction opens. An exception from either call propagates out
     * of runInTransaction.
     */
    @Override
    public void replaceAll(List<AlbumFull> albumFullList) {
        // This deletes every row and then inserts the list, in that order, so no earlier row
        // survives. Both run in one transaction, so a failed insert keeps the old rows.
        database.runInTransaction(() -> DetailStoreTransactions.replaceAll(DetailStoreDaoImpl.this, albumFullList));
    }

    /**
     * The link is matched with LIKE, so % and _ act as wildcards and ASCII case is ignored by
     * default, while the index must be equal. For example, link "store%" and index 2 return every
     * row whose temp_page_store_link starts with "store" and whose temp_page_store_index is 2. A
     * null link makes the condition NULL, so the list is empty.
     */
    @Override
    public LiveData<List<AlbumFull>> getByLinkAndIndex(String link, int index) {
        final String _sql = "select * from tableDetailStoreModel WHERE (temp_page_store_link like ? And temp_page_store_index == ?)";
        // Two argument slots: 1 is the link pattern and 2 is the index.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (link == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, link);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, index);
        // Runs outside a transaction and is recomputed after each write to tableDetailStoreModel,
        // so replaceAll and insertAll both push new lists to active observers.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"tableDetailStoreModel"}, false, new Callable<List<AlbumFull>>() {
            @Override
            public List<AlbumFull> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Looked up by name, so the column order of select * does not matter. A
                    // missing column throws.
                    final int _cursorIndexOfTempType = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_type");
                    final int _cursorIndexOfTempPageStoreLink = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_page_store_link");
                    final int _cursorIndexOfTempPageStoreIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_page_store_index");
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfLinkThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "link_thumb");
                    final int _cursorIndexOfLinkBin = CursorUtil.getColumnIndexOrThrow(_cursor, "link_bin");
                    final int _cursorIndexOfIdBin = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bin");
                    final int _cursorIndexOfListLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "list_language");
                    final int _cursorIndexOfArrayTags = CursorUtil.getColumnIndexOrThrow(_cursor, "array_tags");
                    final int _cursorIndexOfListAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "list_album");
                    // Presized to the row count. With no ORDER BY, rows arrive in the order SQLite
                    // returns them, and no match gives an empty list.
                    final List<AlbumFull> _result = new ArrayList<AlbumFull>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AlbumFull _item;
                        _item = new AlbumFull();
                        // temp_type and temp_page_store_index are read with getInt and no null
                        // check, since bind never writes NULL to those columns.
                        _item.tempType = _cursor.getInt(_cursorIndexOfTempType);
                        if (_cursor.isNull(_cursorIndexOfTempPageStoreLink)) {
                            _item.tempPageStoreLink = null;
                        } else {
                            _item.tempPageStoreLink = _cursor.getString(_cursorIndexOfTempPageStoreLink);
                        }
                        _item.tempPageStoreIndex = _cursor.getInt(_cursorIndexOfTempPageStoreIndex);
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
                        // A NULL list column passes null to the matching Converters method, and
                        // its result is stored as is.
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

            // Returns the pooled query when the Callable is collected. Until then, reruns use the
            // same bound statement.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Removes every stored detail row. The number of removed rows is not returned.
     */
    @Override
    public void deleteAll() {
        // Throws if called inside a suspending transaction, before the statement is acquired.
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

    /**
     * Adding an empty list inserts nothing, and the transaction ends with no change.
     */
    @Override
    public void insertAll(List<AlbumFull> albumFullList) {
        // Same suspending-transaction check as deleteAll, made before the transaction opens.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The whole list goes through one adapter call between database.beginTransaction() and
            // database.endTransaction(). An item that breaks a uniqueness constraint, including a
            // repeat of an earlier item in the same list, is skipped by OR IGNORE.
            insertionAdapter.insert(albumFullList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
