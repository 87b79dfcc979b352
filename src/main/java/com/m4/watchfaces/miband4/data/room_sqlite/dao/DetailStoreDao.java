/*
 * Declares storage for AlbumFull rows: replace the whole set, observe rows by link and index,
 * clear them, or add a list.
 */
package com.m4.watchfaces.miband4.data.room_sqlite.dao;

import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.model.album.AlbumFull;

import java.util.List;

public interface DetailStoreDao {
    void replaceAll(List<AlbumFull> albumFullList);

    LiveData<List<AlbumFull>> getByLinkAndIndex(String link, int index);

    void deleteAll();

    void insertAll(List<AlbumFull> albumFullList);
}
