/*
 * Declares the operations on the store album table: observable reads and searches, bulk insert,
 * clearing, and a replace that combines clearing with inserting.
 */
package com.m4.watchfaces.miband4.data.room_sqlite.dao;

import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.model.album.Album;

import java.util.List;

public interface StoreModelDao {
    LiveData<List<Album>> getAllStores();

    void clearStores();

    LiveData<List<Album>> searchStores(String topic);

    void insertStores(List<Album> storeModels);

    LiveData<Album> findStore(String idAlbum, String linkThumb, String title);

    void replaceStores(List<Album> storeModels);
}
