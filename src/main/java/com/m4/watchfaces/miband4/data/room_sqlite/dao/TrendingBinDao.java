/*
 * Declares the same four operations as HomeBinDao for AlbumSummary rows: replace, insert in bulk,
 * clear, and observe all.
 */
package com.m4.watchfaces.miband4.data.room_sqlite.dao;

import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.model.album.AlbumSummary;

import java.util.List;

public interface TrendingBinDao {
    void replaceAll(List<AlbumSummary> list);

    void insertAll(List<AlbumSummary> list);

    void clear();

    LiveData<List<AlbumSummary>> getAll();
}
