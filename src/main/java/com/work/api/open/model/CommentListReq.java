/*
 * Request for a page of comments, with goods identified by seller_goods_id and ecbuy_goods_id.
 * page_index and page_size select the page and stay 0 when not set.
 */
package com.work.api.open.model;

public class CommentListReq extends BaseReq {

    private int seller_goods_id;
    private int ecbuy_goods_id;
    private int page_index;
    private int page_size;

    public void setSeller_goods_id(int seller_goods_id) {
        this.seller_goods_id = seller_goods_id;
    }

    public void setEcbuy_goods_id(int ecbuy_goods_id) {
        this.ecbuy_goods_id = ecbuy_goods_id;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
