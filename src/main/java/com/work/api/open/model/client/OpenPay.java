/*
 * Payment parameters for an order: order id and sn, a price, an ecbuy flag, the appid through sign
 * fields, and aliapy.
 */
package com.work.api.open.model.client;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpenPay implements Serializable {

    private int order_id;
    private String order_sn;
    private String price;
    private boolean ecbuy;
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so the field is named packageX and the Gson annotation maps it to
     * the JSON key package in both directions.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String aliapy;

    public int getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPrice() {
        return price;
    }

    /**
     * price and ecbuy are the only values with setters, so code can adjust them after the object
     * is built.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isEcbuy() {
        return ecbuy;
    }

    public void setEcbuy(boolean ecbuy) {
        this.ecbuy = ecbuy;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getAliapy() {
        return aliapy;
    }
}
