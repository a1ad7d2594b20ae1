/*
 * Query about one seller's goods, built from int ids for seller, category and area, a goods_name,
 * a range string and a page_index. Each setter just stores its argument.
 */
package com.work.api.open.model;

public class SellerInfoReq extends BaseReq {

    private int seller_id;
    private int cate_id;
    private String goods_name;
    private String range;
    private int area;
    /**
     * page_index stays 0 when setPage_index is never called.
     */
    private int page_index;

    public void setSeller_id(int seller_id) {
        this.seller_id = seller_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }
}
