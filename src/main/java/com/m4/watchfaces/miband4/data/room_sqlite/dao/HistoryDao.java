/*
 * Declares history storage for AlbumRecord rows: observe all of them, add one, or clear them.
 */
package com.m4.watchfaces.miband4.data.room_sqlite.dao;

import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.model.album.AlbumRecord;

import java.util.List;

public interface HistoryDao {

    LiveData<List<AlbumRecord>> getAll();

    void insert(AlbumRecord record);

    void deleteAll();
}
