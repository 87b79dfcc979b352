package com.m4.watchfaces.miband4.data.room_sqlite.dao;

import com.m4.watchfaces.miband4.model.album.AlbumFull;

import java.util.List;

/**
 * The delete must come before the insert; the reverse order would wipe the new rows.
 */
public final class DetailStoreTransactions {
    // Clears the stored details, then inserts the given list.
    public static void replaceAll(DetailStoreDao dao, List<AlbumFull> albumFullList) {
        // The table is cleared even when albumFullList is empty.
        dao.deleteAll();
        dao.insertAll(albumFullList);
    }
}
