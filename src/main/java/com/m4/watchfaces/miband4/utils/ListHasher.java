package com.m4.watchfaces.miband4.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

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

    public int hash(@Nullable List<?> list) {
        return list == null ? 0 : gson.toJson(list).hashCode();
    }
}
