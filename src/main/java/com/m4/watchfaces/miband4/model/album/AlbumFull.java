/*
 * Gson model with the same JSON keys as AlbumBrief, plus three fields without SerializedName that
 * Gson maps by their own names if present. When absent, tempPageStoreLink is null, tempType is 0
 * and tempPageStoreIndex is -1, and the lists start empty.
 */
package com.m4.watchfaces.miband4.model.album;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AlbumFull {
    public String tempPageStoreLink;
    public int tempType;
    public int tempPageStoreIndex = -1;
    @SerializedName("link_thumb")
    public String linkThumb;
    @SerializedName("link_bin")
    public String linkBin = "";
    @SerializedName("id_bin")
    public String idBin = "";
    @SerializedName("author")
    public String author;
    @SerializedName("list_language")
    public List<LanguageInfo> listLanguage = new ArrayList<>();
    @SerializedName("array_tags")
    public List<String> arrayTags = new ArrayList<>();
    @SerializedName("list_album")
    public List<AlbumItem> listAlbum = new ArrayList<>();
}
