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
    private final MutableLiveData<String> usernameQuery = new MutableLiveData<>();
    private final MutableLiveData<AlbumMeta> accountInput = new MutableLiveData<>();

    public AccountViewModel(Application application) {
        super(application);
        this.repository = new BinRepository(application);
    }

    public void setUsername(String username) {
        usernameQuery.setValue(username);
    }

    /**
     * Both id and name must have text, or the call is ignored and the previous account input
     * stays. The id becomes idBin and the name becomes linkBin.
     */
    public void setAccount(String id, String name) {
        if (StringUtils.getInstance().hasText(id) && StringUtils.getInstance().hasText(name)) {
            AlbumMeta input = new AlbumMeta();
            input.idBin = id;
            input.linkBin = name;
            accountInput.setValue(input);
        }
    }

    public LiveData<AlbumBrief> findWatchface() {
        return Transformations.switchMap(usernameQuery, repository::getStoredBin);
    }

    /**
     * A null input yields a DetailLiveData, which never holds a value, instead of a repository
     * query.
     */
    public LiveData<AlbumEntry> getAccountDetail() {
        return Transformations.switchMap(accountInput, page1 -> (page1 == null)
                ? new DetailLiveData(this)
                : repository.getBinDetail(page1.idBin, page1.linkBin));
    }
}
