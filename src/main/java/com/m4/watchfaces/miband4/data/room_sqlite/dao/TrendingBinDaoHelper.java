package com.m4.watchfaces.miband4.data.room_sqlite.dao;

import com.m4.watchfaces.miband4.model.album.AlbumSummary;

import java.util.List;

public final class TrendingBinDaoHelper {
    // Empties the table, then inserts the given list
    public static void replaceAll(TrendingBinDao dao, List<AlbumSummary> list) {
        // Clear must come first, or it would delete the rows just inserted.
        dao.clear();
        dao.insertAll(list);
    }
}
