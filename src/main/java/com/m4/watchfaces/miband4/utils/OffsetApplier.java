package com.m4.watchfaces.miband4.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m4.watchfaces.miband4.model.album.AlbumFull;
import com.m4.watchfaces.miband4.model.album.PageInfo;

import java.util.List;

public class OffsetApplier {
    @Nullable
    private static volatile OffsetApplier instance;

    private OffsetApplier() {
    }

    @NonNull
    public static synchronized OffsetApplier getInstance() {
        if (instance == null) {
            synchronized (OffsetApplier.class) {
                if (instance == null) {
                    instance = new OffsetApplier();
                }
            }
        }
        return instance;
    }

    /**
     * Tags each item with the page's link and index, which DetailStoreDao.getByLinkAndIndex
     * queries, and with its own position in the page as tempType. A null list or page changes
     * nothing.
     */
    public void applyOffsets(@Nullable List<AlbumFull> items, @Nullable PageInfo page) {
        if (items == null || page == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            AlbumFull item = items.get(i);
            if (item != null) {
                item.tempPageStoreLink = page.pageLink;
                item.tempPageStoreIndex = page.pageIndex;
                item.tempType = i;
            }
        }
    }
}
