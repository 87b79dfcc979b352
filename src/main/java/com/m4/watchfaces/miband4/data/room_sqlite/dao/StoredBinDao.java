package com.m4.watchfaces.miband4.data.room_sqlite.dao;

import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.model.album.AlbumBrief;

import java.util.List;

/**
 * BinRepository posts every call to insert and delete to its executor.
 */
public interface StoredBinDao {
    LiveData<List<AlbumBrief>> getAll();

    void insert(AlbumBrief entity);

    void delete(String idBin, String linkBin);

    LiveData<AlbumBrief> getById(String idBin);
}
