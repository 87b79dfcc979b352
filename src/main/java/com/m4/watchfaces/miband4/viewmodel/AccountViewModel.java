/*
 * Turns two inputs into repository queries: a stored bin id drives findWatchface, and an id and
 * link pair drives getWatchfaceDetail. Each input is a MutableLiveData, so every new value
 * switches the result to a fresh repository LiveData.
 */
package com.m4.watchfaces.miband4.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import com.m4.watchfaces.miband4.data.room_sqlite.BinRepository;
import com.m4.watchfaces.miband4.model.album.AlbumBrief;
import com.m4.watchfaces.miband4.model.album.AlbumEntry;
import com.m4.watchfaces.miband4.model.album.AlbumMeta;
import com.m4.watchfaces.miband4.utils.StringUtils;

public class AccountViewModel extends AndroidViewModel {

    private final BinRepository repository;
    private final MutableLiveData<String> storedBinId = new MutableLiveData<>();
    private final MutableLiveData<AlbumMeta> detailInput = new MutableLiveData<>();

    public AccountViewModel(Application application) {
        super(application);
        this.repository = new BinRepository(application);
    }

    public void setStoredBinId(String idBin) {
        // setValue must be called on the main thread, as MutableLiveData requires.
        storedBinId.setValue(idBin);
    }

    /**
     * Both idBin and linkBin must have text, or the call is ignored and the previous detail input
     * stays.
     */
    public void setDetailInput(String idBin, String linkBin) {
        if (StringUtils.getInstance().hasText(idBin) && StringUtils.getInstance().hasText(linkBin)) {
            AlbumMeta input = new AlbumMeta();
            input.idBin = idBin;
            input.linkBin = linkBin;
            detailInput.setValue(input);
        }
    }

    /**
     * Each call builds a new switchMap LiveData over storedBinId, which emits nothing until an id
     * has been set.
     */
    public LiveData<AlbumBrief> findWatchface() {
        return Transformations.switchMap(storedBinId, repository::getStoredBin);
    }

    public LiveData<AlbumEntry> getWatchfaceDetail() {
        // Like findWatchface, each call makes a new LiveData, and each new detail input swaps the
        // result to a fresh getBinDetail query.
        return Transformations.switchMap(detailInput, input -> (input == null)
                ? new DetailLiveData(this)
                : repository.getBinDetail(input.idBin, input.linkBin));
    }
}
