package com.m4.watchfaces.miband4.model.album;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model pairing a page index with the link of that page.
 */
public class PageInfo {
    @SerializedName("index_page")
    public int pageIndex;
    @SerializedName("link_page")
    public String pageLink;
}
