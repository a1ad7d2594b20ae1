/*
 * Cart or checkout summary made of a list of OpenShop in cart_list, totals and delivery amounts as
 * strings, int delivery flags, an OpenAddress, a supply address and time, and a pay_info held as
 * OpenGoods.
 */
package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.List;

public class OpenCar implements Serializable {

    private List<OpenShop> cart_list;
    private int cart_goods_num;
    private String cart_all_price;
    private String cart_all_delivery_price;
    private String delivery_price;
    /**
     * is_delivery and is_delivery_free are int flags; an absent value reads as 0.
     */
    private int is_delivery;
    private int is_delivery_free;
    private String delivery_free_price;
    /**
     * address is null whenever no OpenAddress was supplied, so check it before reading its fields.
     */
    private OpenAddress address;
    private String supply_address;
    private String supply_time;
    private OpenGoods pay_info;
    /**
     * ecbuy_type is the only field with a setter, so it is the one value code can change after the
     * summary is built.
     */
    private int ecbuy_type;

    public List<OpenShop> getCart_list() {
        return cart_list;
    }

    public int getCart_goods_num() {
        return cart_goods_num;
    }

    public String getCart_all_price() {
        return cart_all_price;
    }

    public String getCart_all_delivery_price() {
        return cart_all_delivery_price;
    }

    public String getDelivery_price() {
        return delivery_price;
    }

    public int getIs_delivery() {
        return is_delivery;
    }

    public int getIs_delivery_free() {
        return is_delivery_free;
    }

    public String getDelivery_free_price() {
        return delivery_free_price;
    }

    public OpenAddress getAddress() {
        return address;
    }

    public String getSupply_address() {
        return supply_address;
    }

    public String getSupply_time() {
        return supply_time;
    }

    public OpenGoods getPay_info() {
        return pay_info;
    }

    public int getEcbuy_type() {
        return ecbuy_type;
    }

    public void setEcbuy_type(int ecbuy_type) {
        this.ecbuy_type = ecbuy_type;
    }
}
