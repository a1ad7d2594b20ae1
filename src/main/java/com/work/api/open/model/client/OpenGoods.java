/*
 * Line item that appears as OpenCar.pay_info and in both goods lists of OpenOrder, carrying
 * several ids, name, thumb and price strings, counts and int flags. Money values such as
 * goods_price, dev_price, cost_price, total_price and get_price are strings, so any arithmetic
 * needs parsing and a null check first.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenGoods implements Serializable {

    private int cart_id;
    private int seller_goods_id;
    private int ecbuy_goods_id;
    private int ecbuy_goods_spec_id;
    private int ecbuy_id;
    private int order_goods_id;
    private String goods_name;
    private String goods_thumb;
    private String goods_price;
    private String spec_name;
    /**
     * goods_num, ischeck, dev_price and cost_price are the only fields with setters, so just these
     * four can change after the item is built.
     */
    private int goods_num;
    private int quantity;
    /**
     * ischeck, is_get, is_retail, writeoff_status and is_comment are ints that read as 0 when not
     * supplied, so 0 and absent look the same.
     */
    private int ischeck;
    private int is_get;
    private int is_retail;
    private String dev_price;
    private String cost_price;
    /**
     * dinfo is a String here, whereas OpenDevprice holds its dInfo as Object.
     */
    private String dinfo;
    private int ecbuy_num;
    private String total_price;
    private int total_num;
    private String get_weight;
    private String get_price;
    private int writeoff_status;
    private int is_comment;

    public int getCart_id() {
        return cart_id;
    }

    public int getSeller_goods_id() {
        return seller_goods_id;
    }

    public int getEcbuy_goods_id() {
        return ecbuy_goods_id;
    }

    public int getEcbuy_goods_spec_id() {
        return ecbuy_goods_spec_id;
    }

    public int getEcbuy_id() {
        return ecbuy_id;
    }

    public int getOrder_goods_id() {
        return order_goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getIscheck() {
        return ischeck;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }

    public int getIs_get() {
        return is_get;
    }

    public int getIs_retail() {
        return is_retail;
    }

    public String getDev_price() {
        return dev_price;
    }

    public void setDev_price(String dev_price) {
        this.dev_price = dev_price;
    }

    public String getCost_price() {
        return cost_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

    public String getDinfo() {
        return dinfo;
    }

    public int getEcbuy_num() {
        return ecbuy_num;
    }

    public String getTotal_price() {
        return total_price;
    }

    public int getTotal_num() {
        return total_num;
    }

    public String getGet_weight() {
        return get_weight;
    }

    public String getGet_price() {
        return get_price;
    }

    public int getWriteoff_status() {
        return writeoff_status;
    }

    public int getIs_comment() {
        return is_comment;
    }
}
