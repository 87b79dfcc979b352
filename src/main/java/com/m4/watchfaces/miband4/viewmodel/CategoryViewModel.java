/*
 * Backs a screen's trending list with a BinRepository created per view model instance.
 */
package com.m4.watchfaces.miband4.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.data.room_sqlite.BinRepository;
import com.m4.watchfaces.miband4.model.album.AlbumSummary;

import java.util.List;

/**
 * The trending bins are read once from getTrendingBins at construction, and saveTrendingBins
 * passes the whole list to replaceTrendingBins.
 */
public class CategoryViewModel extends AndroidViewModel {

    private final BinRepository repository;
    /**
     * Fetched once, so getTrendingBins always returns this same LiveData instance.
     */
    private final LiveData<List<AlbumSummary>> trendingBins;

    public CategoryViewModel(Application application) {
        super(application);
        this.repository = new BinRepository(application);
        this.trendingBins = repository.getTrendingBins();
    }

    public void saveTrendingBins(List<AlbumSummary> trendingBins) {
        // No null or empty check here; the list reaches replaceTrendingBins as given.
        repository.replaceTrendingBins(trendingBins);
    }

    public LiveData<List<AlbumSummary>> getTrendingBins() {
        return trendingBins;
    }
}
