package com.m4.watchfaces.miband4.data.room_sqlite.dao;

import androidx.room.e0;
import androidx.room.r0;
import androidx.room.y0;

import com.m4.watchfaces.miband4.data.room_sqlite.Converters;
import com.m4.watchfaces.miband4.model.album.AlbumListResponse;

import d.v.a.k_2;

import java.util.Collections;
import java.util.List;

public final class LanguageDaoImpl implements LanguageDao {

    public LanguageDaoImpl(r0 database) {
        // The insert and delete statements are built but not kept.
        new e0<AlbumListResponse>(database) {
            @Override
            public String d() {
                // The column order sets the bind slots in g: language is 1, total is 2,
                // size_max_detail_page is 3 and list_detail is 4.
                return "INSERT OR IGNORE INTO `tableLanguageModel` (`language`,`total`,`size_max_detail_page`,`list_detail`) VALUES (?,?,?,?)";
            }

            @Override
            public void g(k_2 statement, AlbumListResponse value) {
                if (value.language == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.language);
                }
                // total and sizeMaxDetailPage are primitives bound with bindLong, so these columns
                // are never given NULL.
                statement.bindLong(2, value.total);
                statement.bindLong(3, value.sizeMaxDetailPage);
                final String _tmp;
                // A null from tagItemsToString is stored as NULL.
                _tmp = Converters.tagItemsToString(value.listDetail);
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
            }
        };
        new y0(database) {
            @Override
            public String d() {
                final String _query = "DELETE  From tableLanguageModel";
                return _query;
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
