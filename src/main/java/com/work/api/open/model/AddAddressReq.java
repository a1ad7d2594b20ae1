/*
 * Carries the fields for saving an address: address_id, consignee, mobile, area id, address text,
 * an integer isdefault flag and coordinates as doubles. Only setters exist, and nothing in the
 * class reads the fields back or checks them.
 */
package com.work.api.open.model;

public class AddAddressReq extends BaseReq {

    private int address_id;
    private String consignee;
    private String mobile;
    private int area_id;
    private String address;
    private int isdefault;
    private double latitude;
    private double longitude;

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
