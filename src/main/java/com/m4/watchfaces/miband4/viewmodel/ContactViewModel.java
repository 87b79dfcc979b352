package com.m4.watchfaces.miband4.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import com.m4.watchfaces.miband4.data.room_sqlite.BinRepository;
import com.m4.watchfaces.miband4.model.album.Album;
import com.m4.watchfaces.miband4.model.album.AlbumFull;
import com.m4.watchfaces.miband4.model.album.AlbumItem;
import com.m4.watchfaces.miband4.model.album.PageInfo;

import java.util.List;

/**
 * Holds the current PageInfo and AlbumItem inputs, and each query method derives its result from
 * one of them.
 */
public class ContactViewModel extends AndroidViewModel {

    private final BinRepository repository;
    private final MutableLiveData<PageInfo> searchQuery = new MutableLiveData<>();
    private final MutableLiveData<AlbumItem> detailKey = new MutableLiveData<>();

    public ContactViewModel(Application application) {
        super(application);
        this.repository = new BinRepository(application);
    }

    public void saveContacts(List<AlbumFull> accounts) {
        repository.saveSearchResults(accounts);
    }

    /**
     * Uses the same repository call as ThemeViewModel.saveThemes and SearchViewModel.saveThemes.
     */
    public void saveThemes(List<Album> themes) {
        repository.saveSavedBins(themes);
    }

    public void setSearchQuery(PageInfo pageInfo) {
        searchQuery.setValue(pageInfo);
    }

    /**
     * The PageInfo must not be null, because the lambda reads its pageLink and pageIndex directly.
     */
    public LiveData<List<AlbumFull>> searchContacts() {
        return Transformations.switchMap(searchQuery, pageInfo -> repository.searchResults(pageInfo.pageLink, pageInfo.pageIndex));
    }

    public void setDetailKey(AlbumItem detailKey) {
        this.detailKey.setValue(detailKey);
    }

    /**
     * The AlbumItem must not be null, because its idAlbum, linkThumb and title go straight to
     * getSavedBin.
     */
    public LiveData<Album> getTheme() {
        return Transformations.switchMap(detailKey, detailInput -> repository.getSavedBin(detailInput.idAlbum, detailInput.linkThumb, detailInput.title));
    }

}
