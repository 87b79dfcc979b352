/*
 * Backs the stored watch-face list with a BinRepository of its own and forwards single saves and
 * deletes to it.
 */
package com.m4.watchfaces.miband4.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.data.room_sqlite.BinRepository;
import com.m4.watchfaces.miband4.model.album.AlbumBrief;

import java.util.List;

public class WatchfaceViewModel extends AndroidViewModel {

    private final BinRepository repository;
    private final LiveData<List<AlbumBrief>> watchfaces;

    public WatchfaceViewModel(Application application) {
        super(application);
        this.repository = new BinRepository(application);
        // Read once here, so getWatchfaces returns this same LiveData on every call.
        this.watchfaces = repository.getStoredBins();
    }

    public void addWatchface(AlbumBrief watchface) {
        repository.saveStoredBin(watchface);
    }

    public void deleteWatchface(String idBin, String linkBin) {
        // Both idBin and linkBin go to deleteStoredBin as given, with no check here.
        repository.deleteStoredBin(idBin, linkBin);
    }

    public LiveData<List<AlbumBrief>> getWatchfaces() {
        return watchfaces;
    }
}
