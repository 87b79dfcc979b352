/*
 * Two per-link colour maps held in one shared instance that is created lazily. Callers store a
 * background colour and a text colour for a link with the setters and read them back with the
 * getters. Every instance method is synchronized on that one object, so reads and writes made from
 * different threads do not interleave.
 */
package com.m4.watchfaces.miband4.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches the card colours taken from each thumbnail, keyed by its link, until clear().
 */
public class ColorStore {
    @Nullable
    private static volatile ColorStore instance;

    private ColorStore() {
    }

    @NonNull
    public static synchronized ColorStore getInstance() {
        // The instance is created on the first call, and each later call returns that same
        // instance.
        if (instance == null) {
            synchronized (ColorStore.class) {
                if (instance == null) {
                    instance = new ColorStore();
                }
            }
        }
        return instance;
    }

    private final Map<String, Integer> backgroundColors = new HashMap<>();
    private final Map<String, Integer> textColors = new HashMap<>();

    public synchronized void setBackgroundColor(@Nullable String link, int color) {
        // A null link is stored under HashMap's null key. A second put for the same link replaces
        // the earlier colour.
        backgroundColors.put(link, color);
    }

    public synchronized void setTextColor(@Nullable String link, int color) {
        textColors.put(link, color);
    }

    /**
     * -1 when the link has no colour.
     */
    public synchronized int getBackgroundColor(@Nullable String link) {
        Integer color = backgroundColors.get(link);
        return color == null ? -1 : color;
    }

    /**
     * -1 when the link has no colour.
     */
    public synchronized int getTextColor(@Nullable String link) {
        Integer color = textColors.get(link);
        return color == null ? -1 : color;
    }

    public synchronized void clear() {
        backgroundColors.clear();
        textColors.clear();
    }
}
