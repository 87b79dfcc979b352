/*
 * Replaces every stored store album with the given list by clearing the table and then inserting.
 */
package com.m4.watchfaces.miband4.data.room_sqlite.dao;

import com.m4.watchfaces.miband4.model.album.Album;

import java.util.List;

public final class StoreModelUtil {
    public static void replaceStoreModels(StoreModelDao storeModelDao, List<Album> storeModels) {
        storeModelDao.clearStores();
        storeModelDao.insertStores(storeModels);
    }
}
