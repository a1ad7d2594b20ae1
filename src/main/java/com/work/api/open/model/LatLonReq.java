/*
 * Request carrying latitude and longitude as strings, unlike the double coordinates in other
 * requests, plus an is_get flag that defaults to 0.
 */
package com.work.api.open.model;

public class LatLonReq extends BaseReq {

    private String latitude;
    private String longitude;
    private int is_get;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setIs_get(int is_get) {
        this.is_get = is_get;
    }
}
