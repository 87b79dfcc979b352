/*
 * Provides a Room data-access object that looks up one album entry by bin id and bin link across
 * six cached tables and exposes it as LiveData. The constructor also builds an insert adapter and
 * a delete statement for the detail table. findByIdAndLink binds both arguments once for each
 * table and registers the query with the invalidation tracker. Its Callable maps the first cursor
 * row into an AlbumEntry, converting the three list columns through Converters. The query object
 * is shared by the method and the Callable, and it goes back to Room's pool only when the Callable
 * is finalized.
 */
package com.m4.watchfaces.miband4.data.room_sqlite.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.m4.watchfaces.miband4.data.room_sqlite.Converters;
import com.m4.watchfaces.miband4.model.album.AlbumEntry;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ModelQueryDao over the given RoomDatabase; the database reference is the only state
 * the lookup uses.
 */
public final class BinDetailDaoImpl implements ModelQueryDao {
    private final RoomDatabase database;

    public BinDetailDaoImpl(RoomDatabase database) {
        this.database = database;
        // The insertion adapter and the clear statement are created but never kept.
        new EntityInsertionAdapter<AlbumEntry>(database) {
            // INSERT OR IGNORE skips a row that would break a key or unique constraint on
            // tableDetailBinModel, leaving the stored row unchanged instead of replacing it.
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `tableDetailBinModel` (`author`,`link_thumb`,`link_bin`,`id_bin`,`list_language`,`array_tags`,`list_album`) VALUES (?,?,?,?,?,?,?)";
            }

            // Placeholders are numbered from 1 in column-list order: author 1, link_thumb 2,
            // link_bin 3 and id_bin 4, then the three converted list columns 5 to 7. Each null
            // value is bound as SQL NULL rather than passed to bindString, which rejects null.
            @Override
            public void bind(SupportSQLiteStatement statement, AlbumEntry entry) {
                String author = entry.author;
                if (author == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, author);
                }

                String linkThumb = entry.linkThumb;
                if (linkThumb == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, linkThumb);
                }

                String linkBin = entry.linkBin;
                if (linkBin == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, linkBin);
                }

                String idBin = entry.idBin;
                if (idBin == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, idBin);
                }

                // The list fields are stored as the strings Converters produces, and a null result
                // from a converter is stored as NULL.
                String listLanguage = Converters.languagesToString(entry.listLanguage);
                if (listLanguage == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, listLanguage);
                }

                String arrayTags = Converters.tagsToString(entry.arrayTags);
                if (arrayTags == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, arrayTags);
                }

                String listAlbum = Converters.albumsToString(entry.listAlbum);
                if (listAlbum == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, listAlbum);
                }
            }
        };
        // Deletes every row of tableDetailBinModel with no condition; Room reuses one compiled
        // statement across acquire calls.
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE  From tableDetailBinModel";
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
     * The query takes 12 arguments because each of the six union branches has its own id_bin and
     * link_bin placeholders. Odd positions take idBin and even positions take linkBin, so branch 3
     * (tableBinTrendingModel) uses 5 and 6. LIKE makes % and _ in either argument act as
     * wildcards, and a null argument makes the condition unknown, so no row matches.
     */
    @Override
    public LiveData<AlbumEntry> findByIdAndLink(String idBin, String linkBin) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select id_bin,link_bin,link_thumb,author,list_language,array_tags,list_album from tableBinHomeModel where id_bin like ? and link_bin like ? union all select id_bin,link_bin,link_thumb,author,list_language,array_tags,list_album from tableDetailStoreModel where id_bin like ? and link_bin like ? union all select id_bin,link_bin,link_thumb,author,list_language,array_tags,list_album from tableBinTrendingModel where id_bin like ? and link_bin like ? union all select id_bin,link_bin,link_thumb,author,list_language,array_tags,list_album  as type from tableBookmarkModel where id_bin like ? and link_bin like ? union all select id_bin,link_bin,link_thumb,author,list_language,array_tags,list_album  as type from tableHistoryModel where id_bin like ? and link_bin like ? union all select id_bin,link_bin,link_thumb,author,list_language,array_tags,list_album  as type from tableDetailBinModel where id_bin like ? and link_bin like ? ", 12);
        if (idBin == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, idBin);
        }
        if (linkBin == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, linkBin);
        }
        if (idBin == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, idBin);
        }
        if (linkBin == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, linkBin);
        }
        if (idBin == null) {
            query.bindNull(5);
        } else {
            query.bindString(5, idBin);
        }
        if (linkBin == null) {
            query.bindNull(6);
        } else {
            query.bindString(6, linkBin);
        }
        if (idBin == null) {
            query.bindNull(7);
        } else {
            query.bindString(7, idBin);
        }
        if (linkBin == null) {
            query.bindNull(8);
        } else {
            query.bindString(8, linkBin);
        }
        if (idBin == null) {
            query.bindNull(9);
        } else {
            query.bindString(9, idBin);
        }
        if (linkBin == null) {
            query.bindNull(10);
        } else {
            query.bindString(10, linkBin);
        }
        if (idBin == null) {
            query.bindNull(11);
        } else {
            query.bindString(11, idBin);
        }
        if (linkBin == null) {
            query.bindNull(12);
        } else {
            query.bindString(12, linkBin);
        }
        // The LiveData reruns the Callable whenever any of the six named tables changes, so every
        // table the union reads must appear in this array. The false flag means the query is not
        // wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"tableBinHomeModel", "tableDetailStoreModel",
                "tableBinTrendingModel", "tableBookmarkModel", "tableHistoryModel", "tableDetailBinModel"}, false, new Callable<AlbumEntry>() {
            @Override
            public AlbumEntry call() {
                AlbumEntry result = null;
                // Columns are read by position because a UNION ALL takes its column names from the
                // first branch: 0 id_bin, 1 link_bin, 2 link_thumb, 3 author, and 4 to 6 the list
                // columns.
                Cursor cursor = DBUtil.query(BinDetailDaoImpl.this.database, query, false, null);
                try {
                    // Only the first row is mapped. With no ORDER BY, the query does not fix which
                    // table supplies that row, and with no rows the result stays null.
                    if (cursor.moveToFirst()) {
                        AlbumEntry entry = new AlbumEntry();
                        entry.idBin = cursor.isNull(0) ? null : cursor.getString(0);
                        entry.linkBin = cursor.isNull(1) ? null : cursor.getString(1);
                        entry.linkThumb = cursor.isNull(2) ? null : cursor.getString(2);
                        entry.author = cursor.isNull(3) ? null : cursor.getString(3);
                        entry.listLanguage = Converters.stringToLanguages(cursor.isNull(4) ? null : cursor.getString(4));
                        entry.arrayTags = Converters.stringToTags(cursor.isNull(5) ? null : cursor.getString(5));
                        entry.listAlbum = Converters.stringToAlbums(cursor.isNull(6) ? null : cursor.getString(6));
                        result = entry;
                    }
                    return result;
                } finally {
                    cursor.close();
                }
            }

            // Returns the pooled query to Room once the Callable is collected; it cannot be
            // released earlier because every rerun reuses its bindings.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }
}
