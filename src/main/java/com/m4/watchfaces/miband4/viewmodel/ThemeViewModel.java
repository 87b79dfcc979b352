package com.m4.watchfaces.miband4.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.data.room_sqlite.BinRepository;
import com.m4.watchfaces.miband4.model.album.Album;

import java.util.List;

/**
 * Themes are read once from getSavedBins, and saveThemes writes through the same saveSavedBins
 * call the search and contact view models use.
 */
public class ThemeViewModel extends AndroidViewModel {

    private final BinRepository repository;
    private final LiveData<List<Album>> themes;

    public ThemeViewModel(Application application) {
        super(application);
        this.repository = new BinRepository(application);
        this.themes = repository.getSavedBins();
    }

    public void saveThemes(List<Album> themes) {
        repository.saveSavedBins(themes);
    }

    public LiveData<List<Album>> getThemes() {
        return themes;
    }
}
