/*
 * Declares the operations on home bin rows: clearing them, inserting in bulk, replacing them all
 * at once, and observing them all.
 */
package com.m4.watchfaces.miband4.data.room_sqlite.dao;

import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.model.album.AlbumMeta;

import java.util.List;

public interface HomeBinDao {
    void clear();

    void insertAll(List<AlbumMeta> list);

    void replaceAll(List<AlbumMeta> list);

    LiveData<List<AlbumMeta>> getAll();
}
