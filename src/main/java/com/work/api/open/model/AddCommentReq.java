/*
 * Request for posting a review. order_id, ecbuy_order_id and order_goods_id identify the item,
 * alongside the text, an integer star value and images packed into one string. star is sent as
 * given, with no range check.
 */
package com.work.api.open.model;

public class AddCommentReq extends BaseReq {

    private int order_id;
    private int ecbuy_order_id;
    private int order_goods_id;
    private String content;
    private int star;
    private String images;

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setEcbuy_order_id(int ecbuy_order_id) {
        this.ecbuy_order_id = ecbuy_order_id;
    }

    public void setOrder_goods_id(int order_goods_id) {
        this.order_goods_id = order_goods_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
