/*
 * Gson model of a search reply, holding an index time string, a maximum detail page size and a
 * list of page index and link entries.
 */
package com.m4.watchfaces.miband4.model;

import com.google.gson.annotations.SerializedName;
import com.m4.watchfaces.miband4.model.album.PageInfo;

import java.util.List;

public class SearchResponse {
    @SerializedName("index_time")
    public String indexTime;

    @SerializedName("size_max_detail_page")
    public int sizeMaxDetailPage;

    @SerializedName("list_detail")
    public List<PageInfo> listDetail;
}
