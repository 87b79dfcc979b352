/*
 * Backs a history screen with a BinRepository of its own: the list is read once, and add and clear
 * calls go straight through.
 */
package com.m4.watchfaces.miband4.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.data.room_sqlite.BinRepository;
import com.m4.watchfaces.miband4.model.album.AlbumRecord;

import java.util.List;

public class HistoryViewModel extends AndroidViewModel {

    private final BinRepository repository;
    private final LiveData<List<AlbumRecord>> history;

    public HistoryViewModel(Application application) {
        super(application);
        this.repository = new BinRepository(application);
        // getHistory returns this same instance on every call.
        this.history = repository.getHistory();
    }

    public void addHistoryItem(AlbumRecord item) {
        repository.addHistory(item);
    }

    public void clearHistory() {
        // The history LiveData is kept; clearing does not replace it.
        repository.clearHistory();
    }

    public LiveData<List<AlbumRecord>> getHistory() {
        return history;
    }
}
