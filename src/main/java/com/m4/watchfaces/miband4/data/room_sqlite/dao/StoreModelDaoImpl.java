/*
 * Implements StoreModelDao as a Room data-access object for the store album table. The constructor
 * builds one insert adapter and one shared delete statement, and the write methods reuse both.
 * Each read method acquires a pooled query, binds its arguments and returns LiveData whose
 * Callable maps cursor rows into Album objects by column name; reads rerun whenever
 * tableStoreModel changes. Writes first check that no suspending transaction is active, then run
 * inside a transaction that commits only if no exception is thrown. replaceStores delegates to
 * StoreModelUtil, which calls clearStores and then insertStores.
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
import com.m4.watchfaces.miband4.model.album.Album;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class StoreModelDaoImpl implements StoreModelDao {
    /**
     * Used by every method for transactions, queries and invalidation tracking.
     */
    private final RoomDatabase database;

    /**
     * Shared by every insertStores call and applied to each album in the batch.
     */
    private final EntityInsertionAdapter<Album> insertionAdapter;

    /**
     * Compiled DELETE shared across clearStores calls; it is released after each use so the next
     * call can acquire it.
     */
    private final SharedSQLiteStatement clearStatement;

    public StoreModelDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Album>(database) {
            // INSERT OR IGNORE skips any album that would break a key or unique constraint on
            // tableStoreModel, keeping the row already stored instead of replacing it.
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `tableStoreModel` (`title`,`link_thumb`,`id_album`,`total`,`size_max_detail_page`,`list_detail`) VALUES (?,?,?,?,?,?)";
            }

                // Binds the six placeholders in column-list order. The three strings become NULL
                // when null, and listDetail is stored as the string Converters.tagItemsToString
                // returns, or NULL if that is null.
                @Override

            public void bind(SupportSQLiteStatement supportSQLiteStatement, Album album) {
                String title = album.title;
                if (title == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, title);
                }

                String linkThumb = album.linkThumb;
                if (linkThumb == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, linkThumb);
                }

                String idAlbum = album.albumId;
                if (idAlbum == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, idAlbum);
                }

                // Both int fields are widened to long for bindLong, so a total of 12 is stored as
                // the integer 12; this adapter never binds NULL to these two columns.
                supportSQLiteStatement.bindLong(4, album.total);
                supportSQLiteStatement.bindLong(5, album.sizeMaxDetailPage);
                String detailBinInfoString = Converters.tagItemsToString(album.listDetail);
                if (detailBinInfoString == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, detailBinInfoString);
                }
            }

        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE  From tableStoreModel";
            }
        };
    }

    /**
     * Returns an empty list, so Room is told this DAO needs no type-converter classes.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Selects every store row and returns them in cursor order; an empty table yields an empty
     * list rather than null.
     */
    public LiveData<List<Album>> getAllStores() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from tableStoreModel", 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"tableStoreModel"}, false, new Callable<List<Album>>() {
            @Override

            public List<Album> call() {
                Cursor cursor = DBUtil.query(StoreModelDaoImpl.this.database, query, false, null);
                try {
                    // Columns are looked up by name, so the mapping keeps working if the table's
                    // column order changes; getColumnIndexOrThrow throws if a column is absent.
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int linkThumbIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link_thumb");
                    int idAlbumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id_album");
                    int totalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total");
                    int sizeMaxDetailPageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size_max_detail_page");
                    int listDetailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "list_detail");
                    // Presizing by getCount sizes the list to the number of rows that will be
                    // read.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Album album = new com.m4.watchfaces.miband4.model.album.Album();

                        album.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        album.linkThumb = cursor.isNull(linkThumbIndex) ? null : cursor.getString(linkThumbIndex);
                        album.albumId = cursor.isNull(idAlbumIndex) ? null : cursor.getString(idAlbumIndex);
                        album.total = cursor.getInt(totalIndex);
                        album.sizeMaxDetailPage = cursor.getInt(sizeMaxDetailPageIndex);
                        // listDetail is rebuilt from its stored string through Converters, the
                        // counterpart of the tagItemsToString call used on insert.
                        album.listDetail = Converters.stringToTagItems(cursor.isNull(listDetailIndex) ? null : cursor.getString(listDetailIndex));
                        arrayList.add(album);
                    }

                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            // Returns the pooled query to Room only when the Callable is collected, because each
            // rerun of call reuses it.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }


    /**
     * Runs the delete in its own transaction. The finally block ends the transaction and then
     * releases the shared statement, so both happen even if the delete throws. A thrown delete
     * leaves the table unchanged because setTransactionSuccessful is skipped.
     */
    public void clearStores() {
        // Throws if a suspending transaction is active, since this blocking call cannot take part
        // in it.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(statement);
        }
    }


    /**
     * Searches for topic as a substring of title by matching against '%' + topic + '%'. Topic
     * "blue" matches the title "Dark Blue Face" because LIKE ignores ASCII case. A % or _ inside
     * topic acts as a wildcard, and a null topic makes the concatenation NULL, so nothing matches.
     */
    public LiveData<List<Album>> searchStores(String topic) {
        final RoomSQLiteQuery query;
            query = RoomSQLiteQuery.acquire("SELECT * FROM  tableStoreModel WHERE (title LIKE '%'|| ?|| '%')", 1);

        if (topic == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, topic);
        }
        // Reruns on changes to tableStoreModel, so the results follow later inserts and clears
        // without another call.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"tableStoreModel"}, false, new Callable<List<Album>>() {
            @Override
            public List<Album> call() {
                Cursor cursor = DBUtil.query(StoreModelDaoImpl.this.database, query, false, null);
                try {
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int linkThumbIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link_thumb");
                    int idAlbumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id_album");
                    int totalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total");
                    int sizeMaxDetailPageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size_max_detail_page");
                    int listDetailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "list_detail");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Album album = new com.m4.watchfaces.miband4.model.album.Album();
                        album.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        album.linkThumb = cursor.isNull(linkThumbIndex) ? null : cursor.getString(linkThumbIndex);
                        album.albumId = cursor.isNull(idAlbumIndex) ? null : cursor.getString(idAlbumIndex);
                        album.total = cursor.getInt(totalIndex);
                        album.sizeMaxDetailPage = cursor.getInt(sizeMaxDetailPageIndex);
                        album.listDetail = Converters.stringToTagItems(cursor.isNull(listDetailIndex) ? null : cursor.getString(listDetailIndex));
                        arrayList.add(album);
                    }

                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Inserts the whole list in one transaction: either every non-ignored row is committed or, if
     * one insert throws, none is. An empty list commits no rows.
     */
    @Override
    public void insertStores(List<Album> listStoreModel) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(listStoreModel);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * All three fields are matched with LIKE, so wildcards in the arguments widen the match and
     * any null argument matches nothing.
     */
    @Override
    public LiveData<Album> findStore(String idAlbum, String linkThumb, String title) {
        final RoomSQLiteQuery query;
        query = RoomSQLiteQuery.acquire("SELECT * FROM  tableStoreModel WHERE (id_album LIKE ? AND link_thumb like ? AND title like ?)", 3);
        if (idAlbum == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, idAlbum);
        }
        if (linkThumb == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, linkThumb);
        }
        if (title == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, title);
        }
        return this.database.getInvalidationTracker().createLiveData(new String[]{"tableStoreModel"}, false, new Callable<Album>() {
            @Override
            public Album call() {
                Album result = null;
                Cursor cursor = DBUtil.query(StoreModelDaoImpl.this.database, query, false, null);
                try {
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int linkThumbIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link_thumb");
                    int idAlbumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id_album");
                    int totalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total");
                    int sizeMaxDetailPageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size_max_detail_page");
                    int listDetailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "list_detail");
                    // Only the first matching row is mapped; when there is no match, the LiveData
                    // holds null.
                    if (cursor.moveToFirst()) {
                        Album album = new Album();
                        album.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        album.linkThumb = cursor.isNull(linkThumbIndex) ? null : cursor.getString(linkThumbIndex);
                         album.albumId = cursor.isNull(idAlbumIndex) ? null : cursor.getString(idAlbumIndex);
                         album.total = cursor.getInt(totalIndex);
                         album.sizeMaxDetailPage = cursor.getInt(sizeMaxDetailPageIndex);
                         album.listDetail = Converters.stringToTagItems(cursor.isNull(listDetailIndex) ? null : cursor.getString(listDetailIndex));
                        result = album;
                    }
                    return result;
                } finally {
                    cursor.close();
                }
            }

            // Like the other reads, the pooled query lives as long as this Callable.
            @Override
            protected void finalize() {
                query.release();
            }
        });

    }

    /**
     * Clearing and inserting run as two separate transactions. An insert that throws therefore
     * leaves the table already emptied, and observers may see the empty table before the new rows
     * arrive.
     */
    @Override
    public void replaceStores(List<Album> storeModels) {
        StoreModelUtil.replaceStoreModels(this, storeModels);
    }

}
