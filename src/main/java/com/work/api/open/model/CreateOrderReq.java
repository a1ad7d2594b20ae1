/*
 * Request for creating an order. It holds the position, address, pay and delivery types, retail
 * flag, prices, dinfo text, and the ecbuy, goods, spec and quantity values. pay_type is the only
 * field with a getter, so callers can read back the chosen type after setting it; the other fields
 * are write-only. Unlike AddCartReq and JoinEcBuyReq, dev_price and cost_price are strings here,
 * so the caller chooses their text format.
 */
package com.work.api.open.model;

public class CreateOrderReq extends BaseReq {

    private double latitude;
    private double longitude;
    private int address_id;
    private int pay_type;
    private int delivery_type;
    private int is_retail;
    /**
     * Because these are strings, 12.5 set as "12.50" keeps both decimals exactly as written.
     */
    private String dev_price;
    private String cost_price;
    private String dinfo;
    private int ecbuy_goods_id;
    private int ecbuy_goods_spec_id;
    private int quantity;
    private int ecbuy_id;
    private int ecbuy_type;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setDelivery_type(int delivery_type) {
        this.delivery_type = delivery_type;
    }

    public void setIs_retail(int is_retail) {
        this.is_retail = is_retail;
    }

    public void setDev_price(String dev_price) {
        this.dev_price = dev_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

    public void setDinfo(String dinfo) {
        this.dinfo = dinfo;
    }

    public void setEcbuy_goods_id(int ecbuy_goods_id) {
        this.ecbuy_goods_id = ecbuy_goods_id;
    }

    public void setEcbuy_goods_spec_id(int ecbuy_goods_spec_id) {
        this.ecbuy_goods_spec_id = ecbuy_goods_spec_id;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setEcbuy_id(int ecbuy_id) {
        this.ecbuy_id = ecbuy_id;
    }

    public void setEcbuy_type(int ecbuy_type) {
        this.ecbuy_type = ecbuy_type;
    }
}
