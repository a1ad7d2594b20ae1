/*
 * Request carrying the position, ecbuy ids, goods and spec ids, ecbuy_type, retail flag, supply
 * id, prices and dinfo text. quantity is a String here, while AddCartReq and CreateOrderReq take
 * an int, so the caller supplies its text form. The prices are doubles, as in AddCartReq. Only
 * setters exist, and no value is checked.
 */
package com.work.api.open.model;

public class JoinEcBuyReq extends BaseReq {

    private double latitude;
    private double longitude;
    private int ecbuy_id;
    private int ecbuy_goods_id;
    private int ecbuy_goods_spec_id;
    /**
     * Sent as text, so a quantity of 3 is set as "3".
     */
    private String quantity;
    private int ecbuy_type;
    private int is_retail;
    private int supply_id;
    private double dev_price;
    private double cost_price;
    private String dinfo;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setEcbuy_id(int ecbuy_id) {
        this.ecbuy_id = ecbuy_id;
    }

    public void setEcbuy_goods_id(int ecbuy_goods_id) {
        this.ecbuy_goods_id = ecbuy_goods_id;
    }

    public void setEcbuy_goods_spec_id(int ecbuy_goods_spec_id) {
        this.ecbuy_goods_spec_id = ecbuy_goods_spec_id;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setEcbuy_type(int ecbuy_type) {
        this.ecbuy_type = ecbuy_type;
    }

    public void setIs_retail(int is_retail) {
        this.is_retail = is_retail;
    }

    public void setSupply_id(int supply_id) {
        this.supply_id = supply_id;
    }

    public void setDev_price(double dev_price) {
        this.dev_price = dev_price;
    }

    public void setCost_price(double cost_price) {
        this.cost_price = cost_price;
    }

    public void setDinfo(String dinfo) {
        this.dinfo = dinfo;
    }
}
