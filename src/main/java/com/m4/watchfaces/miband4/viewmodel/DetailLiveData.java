package com.m4.watchfaces.miband4.viewmodel;

import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.model.album.AlbumEntry;

// Empty result used when no detail input is set.
class DetailLiveData extends LiveData<AlbumEntry> {

    /**
     * The view model argument is neither stored nor used, and no value is ever set.
     */
    DetailLiveData(AccountViewModel viewModel) {
    }
}
