package com.m4.watchfaces.miband4.utils.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m4.watchfaces.miband4.model.album.Album;
import com.m4.watchfaces.miband4.model.album.AlbumFull;
import com.m4.watchfaces.miband4.model.album.AlbumMeta;
import com.m4.watchfaces.miband4.model.album.AlbumSummary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps in memory the last loaded list of each kind under the app key it was loaded with. A new
 * save of the same kind and key replaces the old list.
 */
public class DataStore {
    @Nullable
    private static volatile DataStore instance;

    private DataStore() {
    }

    @NonNull
    public static synchronized DataStore getInstance() {
        if (instance == null) {
            synchronized (DataStore.class) {
                if (instance == null) {
                    instance = new DataStore();
                }
            }
        }
        return instance;
    }

    private final Map<String, List<?>> lists = new HashMap<>();

    private synchronized void save(@NonNull String kind, @Nullable List<?> list, @Nullable String appKey) {
        lists.put(kind + ":" + appKey, list);
    }

    public void saveAlbums(@Nullable List<Album> albums, @Nullable String appKey) {
        save("albums", albums, appKey);
    }

    /**
     * The list of new watch faces.
     */
    public void saveHomeBins(@Nullable List<AlbumMeta> albums, @Nullable String appKey) {
        save("new", albums, appKey);
    }

    /**
     * The list of trending watch faces.
     */
    public void saveDailySummaries(@Nullable List<AlbumSummary> albums, @Nullable String appKey) {
        save("trend", albums, appKey);
    }

    public void saveFullAlbums(@Nullable List<AlbumFull> albums, @Nullable String appKey) {
        save("page", albums, appKey);
    }
}
