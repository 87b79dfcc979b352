package com.m4.watchfaces.miband4.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import com.m4.watchfaces.miband4.data.room_sqlite.BinRepository;
import com.m4.watchfaces.miband4.model.album.Album;

import java.util.List;

/**
 * The query string goes to searchAlbums as it is, with no trimming or empty check here.
 */
public class SearchViewModel extends AndroidViewModel {

    private final BinRepository repository;
    private final MutableLiveData<String> queryInput = new MutableLiveData<>();

    public SearchViewModel(Application application) {
        super(application);
        this.repository = new BinRepository(application);
    }

    public void saveAlbums(List<Album> albums) {
        repository.saveAlbums(albums);
    }

    public void setQuery(String query) {
        queryInput.setValue(query);
    }

    /**
     * Each call runs Transformations.switchMap again over queryInput and returns its result.
     */
    public LiveData<List<Album>> searchAlbums() {
        return Transformations.switchMap(queryInput, repository::searchAlbums);
    }
}
