package com.m4.watchfaces.miband4.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.data.room_sqlite.BinRepository;
import com.m4.watchfaces.miband4.model.album.Album;

import java.util.List;

/**
 * Albums are read once from getAlbums, and saveAlbums writes through the same saveAlbums call
 * the search and contact view models use.
 */
public class ThemeViewModel extends AndroidViewModel {

    private final BinRepository repository;
    private final LiveData<List<Album>> albums;

    public ThemeViewModel(Application application) {
        super(application);
        this.repository = new BinRepository(application);
        this.albums = repository.getAlbums();
    }

    public void saveAlbums(List<Album> albums) {
        repository.saveAlbums(albums);
    }

    public LiveData<List<Album>> getAlbums() {
        return albums;
    }
}
