package com.m4.watchfaces.miband4.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.data.room_sqlite.BinRepository;
import com.m4.watchfaces.miband4.model.album.AlbumSummary;

import java.util.List;

/**
 * Categories are read once from getTrendingBins at construction, and saveCategories passes the
 * whole list to replaceTrendingBins.
 */
public class CategoryViewModel extends AndroidViewModel {

    private final BinRepository repository;
    private final LiveData<List<AlbumSummary>> categories;

    public CategoryViewModel(Application application) {
        super(application);
        this.repository = new BinRepository(application);
        this.categories = repository.getTrendingBins();
    }

    public void saveCategories(List<AlbumSummary> categories) {
        repository.replaceTrendingBins(categories);
    }

    public LiveData<List<AlbumSummary>> getCategories() {
        return categories;
    }
}
