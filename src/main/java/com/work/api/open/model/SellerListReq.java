/*
 * Seller search request combining a location (latitude and longitude as doubles), text filters
 * (range, area, seller_name, orderby, user_id) and the numeric category_id and page_index.
 */
package com.work.api.open.model;

public class SellerListReq extends BaseReq {

    private String range;
    /**
     * area is a String here, while SellerInfoReq keeps area as an int.
     */
    private String area;
    /**
     * Unset coordinates stay 0.0, so a request with no location set reads the same as one pointing
     * at 0.0, 0.0.
     */
    private double latitude;
    private double longitude;
    private int category_id;
    private String seller_name;
    private String orderby;
    private String user_id;
    private int page_index;

    public void setRange(String range) {
        this.range = range;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }
}
