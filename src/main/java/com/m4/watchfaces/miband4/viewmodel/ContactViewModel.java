/*
 * Serves paged album files and single album lookups from a BinRepository of its own, driven by two
 * inputs: a PageInfo picks the page for getPageFiles and an AlbumItem picks the album for
 * getAlbum. Saves go straight to the repository.
 */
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

public class ContactViewModel extends AndroidViewModel {

    private final BinRepository repository;
    private final MutableLiveData<PageInfo> pageQuery = new MutableLiveData<>();
    private final MutableLiveData<AlbumItem> detailKey = new MutableLiveData<>();

    public ContactViewModel(Application application) {
        super(application);
        this.repository = new BinRepository(application);
    }

    public void savePageFiles(List<AlbumFull> files) {
        repository.savePageFiles(files);
    }

    /**
     * Uses the same repository call as ThemeViewModel.saveAlbums and SearchViewModel.saveAlbums.
     */
    public void saveAlbums(List<Album> albums) {
        repository.saveAlbums(albums);
    }

    public void setPageQuery(PageInfo pageInfo) {
        // Must not be null: getPageFiles reads pageLink and pageIndex from it without a check.
        pageQuery.setValue(pageInfo);
    }

    public LiveData<List<AlbumFull>> getPageFiles() {
        // Each call builds a new switchMap LiveData that emits nothing until a page query is set,
        // and each new query replaces the previous page load.
        return Transformations.switchMap(pageQuery, pageInfo -> repository.getPageFiles(pageInfo.pageLink, pageInfo.pageIndex));
    }

    public void setDetailKey(AlbumItem detailKey) {
        // Uses setValue, so this must run on the main thread.
        this.detailKey.setValue(detailKey);
    }

    /**
     * The AlbumItem must not be null, because its idAlbum, linkThumb and title go straight to
     * getAlbum.
     */
    public LiveData<Album> getAlbum() {
        return Transformations.switchMap(detailKey, detailInput -> repository.getAlbum(detailInput.idAlbum, detailInput.linkThumb, detailInput.title));
    }

}
