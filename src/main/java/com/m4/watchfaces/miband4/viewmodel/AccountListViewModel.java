/*
 * Gives a screen the home-bin list from a BinRepository that each view model instance creates for
 * itself.
 */
package com.m4.watchfaces.miband4.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.data.room_sqlite.BinRepository;
import com.m4.watchfaces.miband4.model.album.AlbumMeta;

import java.util.List;

/**
 * The home bins LiveData comes from getHomeBins once, and saveHomeBins hands the whole list to
 * replaceHomeBins.
 */
public class AccountListViewModel extends AndroidViewModel {

    private final BinRepository repository;
    /**
     * Obtained once in the constructor, so every getHomeBins call returns this same LiveData
     * instance.
     */
    private final LiveData<List<AlbumMeta>> homeBins;

    public AccountListViewModel(Application application) {
        super(application);
        this.repository = new BinRepository(application);
        this.homeBins = repository.getHomeBins();
    }

    public void saveHomeBins(List<AlbumMeta> homeBins) {
        // The list goes to replaceHomeBins as given, with no null or empty check here.
        repository.replaceHomeBins(homeBins);
    }

    public LiveData<List<AlbumMeta>> getHomeBins() {
        return homeBins;
    }
}
