/*
 * Request with a single city_name value, which stays null if never set.
 */
package com.work.api.open.model;

public class CityListReq extends BaseReq {

    private String city_name;

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
