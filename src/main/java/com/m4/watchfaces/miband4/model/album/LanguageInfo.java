package com.m4.watchfaces.miband4.model.album;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one language variant of an item, with its own bin id, author, language name, bin
 * link and thumbnail link; absent keys leave null.
 */
public class LanguageInfo {
    @SerializedName("id_bin_language")
    public String languageBinId;
    @SerializedName("author")
    public String author;
    @SerializedName("name_language")
    public String languageName;
    @SerializedName("link_bin")
    public String linkBin;
    @SerializedName("link_thumb")
    public String linkThumb;
}
