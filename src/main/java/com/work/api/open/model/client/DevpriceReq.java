/*
 * Price query keyed by goods_id and seller_id, with weight, cprice and buy_num also set through
 * plain setters.
 */
package com.work.api.open.model.client;

import com.work.api.open.model.BaseReq;

public class DevpriceReq extends BaseReq {

    private int goods_id;
    private int seller_id;
    /**
     * weight, cprice and buy_num are strings rather than numbers, so any numeric formatting is up
     * to the caller.
     */
    private String weight;
    private String cprice;
    private String buy_num;

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public void setSeller_id(int seller_id) {
        this.seller_id = seller_id;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }
}
