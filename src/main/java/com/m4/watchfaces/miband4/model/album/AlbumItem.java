/*
 * Gson model of an album reference holding an id, a title and a thumbnail link, each null when its
 * key is absent.
 */
package com.m4.watchfaces.miband4.model.album;

import com.google.gson.annotations.SerializedName;

public class AlbumItem {
    @SerializedName("id_album")
    public String idAlbum;
    @SerializedName("title")
    public String title;
    @SerializedName("link_thumb")
    public String linkThumb;
}
