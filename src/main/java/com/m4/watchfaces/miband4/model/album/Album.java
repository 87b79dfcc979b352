/*
 * Gson model of one album in the search grid. Gson fills it through the implicit no-arg
 * constructor, so a missing title or id_album leaves an empty string while linkThumb stays null.
 */
package com.m4.watchfaces.miband4.model.album;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Album {
    @SerializedName("title")
    public String title = "";
    @SerializedName("link_thumb")
    public String linkThumb;
    @SerializedName("id_album")
    public String albumId = "";
    @SerializedName("total")
    public int total = 0;
    @SerializedName("size_max_detail_page")
    public int sizeMaxDetailPage;
    @SerializedName("list_detail")
    public List<PageInfo> listDetail;
}
