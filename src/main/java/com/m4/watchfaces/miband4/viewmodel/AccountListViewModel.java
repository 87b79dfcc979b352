package com.m4.watchfaces.miband4.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.data.room_sqlite.BinRepository;
import com.m4.watchfaces.miband4.model.album.AlbumMeta;

import java.util.List;

/**
 * The accounts LiveData comes from getHomeBins once, and saveAccounts hands the whole list to
 * replaceHomeBins.
 */
public class AccountListViewModel extends AndroidViewModel {

    private final BinRepository repository;
    private final LiveData<List<AlbumMeta>> accounts;

    public AccountListViewModel(Application application) {
        super(application);
        this.repository = new BinRepository(application);
        this.accounts = repository.getHomeBins();
    }

    public void saveAccounts(List<AlbumMeta> accounts) {
        repository.replaceHomeBins(accounts);
    }

    public LiveData<List<AlbumMeta>> getAccounts() {
        return accounts;
    }
}
