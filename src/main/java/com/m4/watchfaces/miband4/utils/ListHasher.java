package com.m4.watchfaces.miband4.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.m4.watchfaces.miband4.model.album.Album;
import com.m4.watchfaces.miband4.model.album.AlbumBrief;
import com.m4.watchfaces.miband4.model.album.AlbumFull;
import com.m4.watchfaces.miband4.model.album.AlbumMeta;
import com.m4.watchfaces.miband4.model.album.AlbumRecord;
import com.m4.watchfaces.miband4.model.album.AlbumSummary;

import java.util.List;

/**
 * Hashes a list by its JSON form, so two lists with the same items in the same order give the
 * same value, whichever objects hold them. A null list gives 0.
 */
public class ListHasher {
    @Nullable
    private static volatile ListHasher instance;

    private ListHasher() {
    }

    @NonNull
    public static synchronized ListHasher getInstance() {
        if (instance == null) {
            synchronized (ListHasher.class) {
                if (instance == null) {
                    instance = new ListHasher();
                }
            }
        }
        return instance;
    }

    private final Gson gson = new Gson();

    private int hash(@Nullable List<?> list) {
        return list == null ? 0 : gson.toJson(list).hashCode();
    }

    public int hashFirstList(@Nullable List<AlbumMeta> list) {
        return hash(list);
    }

    public int hashSecondList(@Nullable List<AlbumSummary> list) {
        return hash(list);
    }

    public int hashThirdList(@Nullable List<AlbumBrief> list) {
        return hash(list);
    }

    public int hashFourthList(@Nullable List<AlbumFull> list) {
        return hash(list);
    }

    public int hashFifthList(@Nullable List<AlbumRecord> list) {
        return hash(list);
    }

    public int hashSixthList(@Nullable List<Album> list) {
        return hash(list);
    }
}
