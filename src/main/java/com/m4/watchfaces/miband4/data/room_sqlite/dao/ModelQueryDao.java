/*
 * Declares a single LiveData lookup of an AlbumEntry given an idBin and a link.
 */
package com.m4.watchfaces.miband4.data.room_sqlite.dao;

import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.model.album.AlbumEntry;

public interface ModelQueryDao {

    LiveData<AlbumEntry> findByIdAndLink(String idBin, String link);
}
