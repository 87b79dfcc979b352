/*
 * Gson model of a paged album listing, with language, total count, maximum detail page size and
 * page entries; language defaults to an empty string.
 */
package com.m4.watchfaces.miband4.model.album;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumListResponse {
    @SerializedName("language")
    public String language = "";
    @SerializedName("total")
    public int total;
    @SerializedName("size_max_detail_page")
    public int sizeMaxDetailPage;
    @SerializedName("list_detail")
    public List<PageInfo> listDetail;
}
