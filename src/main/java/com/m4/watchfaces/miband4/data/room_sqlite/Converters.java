/*
 * Turns the list fields of the album models into JSON text for a single database column and back
 * again, using Gson. HomeBinDaoImpl and TrendingBinDaoImpl call these methods statically when they
 * bind and read rows. Each method builds its own Gson. A null list becomes the JSON text null,
 * which the matching reverse method reads back as null.
 */
package com.m4.watchfaces.miband4.data.room_sqlite;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.m4.watchfaces.miband4.model.album.AlbumItem;
import com.m4.watchfaces.miband4.model.album.LanguageInfo;
import com.m4.watchfaces.miband4.model.album.PageInfo;

import java.lang.reflect.Type;
import java.util.List;

public class Converters {
    public static String albumsToString(List<AlbumItem> albums) {
        Gson gson = new Gson();
        return gson.toJson(albums);
    }

    public static String tagItemsToString(List<PageInfo> tagPages) {
        Gson gson = new Gson();
        return gson.toJson(tagPages);
    }

    public static String languagesToString(List<LanguageInfo> languageItems) {
        Gson gson = new Gson();
        return gson.toJson(languageItems);
    }

    /**
     * An empty list gives [], and the tags a and b give the text ["a","b"].
     */
    public static String tagsToString(List<String> tags) {
        Gson gson = new Gson();
        return gson.toJson(tags);
    }

    public static List<AlbumItem> stringToAlbums(String albumsJson) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the element type after erasure, so Gson builds
        // AlbumItem objects instead of generic maps.
        Type type = new TypeToken<List<AlbumItem>>() {
        }.getType();
        return gson.fromJson(albumsJson, type);
    }

    public static List<PageInfo> stringToTagItems(String tagPagesJson) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<PageInfo>>() {
        }.getType();
        return gson.fromJson(tagPagesJson, type);
    }

    public static List<LanguageInfo> stringToLanguages(String languageItemsJson) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<LanguageInfo>>() {
        }.getType();
        return gson.fromJson(languageItemsJson, type);
    }

    /**
     * A null or empty input string gives null, not an empty list.
     */
    public static List<String> stringToTags(String tagsJson) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return gson.fromJson(tagsJson, type);
    }
}
