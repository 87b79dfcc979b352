/*
 * Holds no fields and offers no queries. Its constructor builds, on the given RoomDatabase, an
 * insert of AlbumListResponse rows into tableLanguageModel and a delete that covers that whole
 * table.
 */
package com.m4.watchfaces.miband4.data.room_sqlite.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.m4.watchfaces.miband4.data.room_sqlite.Converters;
import com.m4.watchfaces.miband4.model.album.AlbumListResponse;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class LanguageDaoImpl implements LanguageDao {

    public LanguageDaoImpl(RoomDatabase database) {
        // The insert and delete statements are built but not kept.
        new EntityInsertionAdapter<AlbumListResponse>(database) {
            @Override
            public String createQuery() {
                // The column order sets the bind slots in bind: language is 1, total is 2,
                // size_max_detail_page is 3 and list_detail is 4.
                return "INSERT OR IGNORE INTO `tableLanguageModel` (`language`,`total`,`size_max_detail_page`,`list_detail`) VALUES (?,?,?,?)";
            }

            // A null language is bound as NULL. total and sizeMaxDetailPage always go in through
            // bindLong. listDetail becomes text through Converters.tagItemsToString, and a null
            // result is bound as NULL.
            @Override
            public void bind(SupportSQLiteStatement statement, AlbumListResponse value) {
                if (value.language == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.language);
                }
                statement.bindLong(2, value.total);
                statement.bindLong(3, value.sizeMaxDetailPage);
                final String _tmp;
                _tmp = Converters.tagItemsToString(value.listDetail);
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
            }
        };
        // The statement has no WHERE clause, so it targets every row of tableLanguageModel.
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE  From tableLanguageModel";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list, because Converters is called directly in bind.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
