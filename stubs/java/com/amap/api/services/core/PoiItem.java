// Stand-in for AMap's PoiItem: a point of interest's title, snippet and administrative names.
package com.amap.api.services.core;

public class PoiItem {

    private String mTitle;
    private String mSnippet;
    private String mProvinceName;
    private String mCityName;
    private String mAdName;

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getAdName() {
        return mAdName;
    }
}
