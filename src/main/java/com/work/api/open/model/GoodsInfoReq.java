/*
 * Request identifying goods by seller_goods_id and ecbuy_goods_id. Only ecbuy_goods_id has a
 * getter, so callers can read it back after setting it.
 */
package com.work.api.open.model;

public class GoodsInfoReq extends BaseReq {

    private int seller_goods_id;
    private int ecbuy_goods_id;

    public void setSeller_goods_id(int seller_goods_id) {
        this.seller_goods_id = seller_goods_id;
    }

    public int getEcbuy_goods_id() {
        return ecbuy_goods_id;
    }

    public void setEcbuy_goods_id(int ecbuy_goods_id) {
        this.ecbuy_goods_id = ecbuy_goods_id;
    }
}
