/*
 * Read-only address record: id, consignee, mobile, area id and name, street address and an
 * isdefault flag. Each field has a getter and none has a setter.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenAddress implements Serializable {

    private int address_id;
    private String consignee;
    private String mobile;
    private int area_id;
    private String area;
    private String address;
    /**
     * isdefault is an int flag that reads as 0 when absent.
     */
    private int isdefault;

    public int getAddress_id() {
        return address_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public int getArea_id() {
        return area_id;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public int getIsdefault() {
        return isdefault;
    }
}
