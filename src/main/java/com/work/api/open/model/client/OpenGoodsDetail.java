/*
 * Full goods record holding ids for the goods, seller goods, ecbuy goods, seller and supply, along
 * with text and link fields, int status flags and counts. It also nests three lists of OpenSpec,
 * OpenGet and OpenEcbuy. Every field has only a getter, so the object never changes through this
 * class.
 */
package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.List;

public class OpenGoodsDetail implements Serializable {

    private int goods_id;
    private int seller_goods_id;
    private int ecbuy_goods_id;
    private int seller_id;
    private int supply_id;
    private String goods_name;
    private String goods_thumb;
    /**
     * goods_image, goods_spec, getInfo and ecbuy are lists that may be null, so check them before
     * iterating.
     */
    private List<String> goods_image;
    private String goods_price;
    private String goods_retailunit;
    private String goods_origin;
    private String range_name;
    private String seller_name;
    /**
     * share_url, contenturl and parameterurl are plain strings; nothing here checks that they are
     * well-formed links.
     */
    private String share_url;
    private String kefu;
    private String contenturl;
    private String parameterurl;
    /**
     * open_status, is_get, is_retail and order_count read as 0 when absent.
     */
    private int open_status;
    private int is_get;
    private int is_retail;
    private int order_count;
    private List<OpenSpec> goods_spec;
    private List<OpenGet> getInfo;
    private List<OpenEcbuy> ecbuy;

    public int getGoods_id() {
        return goods_id;
    }

    public int getSeller_goods_id() {
        return seller_goods_id;
    }

    public int getEcbuy_goods_id() {
        return ecbuy_goods_id;
    }

    public int getSeller_id() {
        return seller_id;
    }

    public int getSupply_id() {
        return supply_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public List<String> getGoods_image() {
        return goods_image;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_retailunit() {
        return goods_retailunit;
    }

    public String getGoods_origin() {
        return goods_origin;
    }

    public String getRange_name() {
        return range_name;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getKefu() {
        return kefu;
    }

    public String getContenturl() {
        return contenturl;
    }

    public String getParameterurl() {
        return parameterurl;
    }

    public int getOpen_status() {
        return open_status;
    }

    public int getIs_get() {
        return is_get;
    }

    public int getIs_retail() {
        return is_retail;
    }

    public int getOrder_count() {
        return order_count;
    }

    public List<OpenSpec> getGoods_spec() {
        return goods_spec;
    }

    public List<OpenGet> getGetInfo() {
        return getInfo;
    }

    public List<OpenEcbuy> getEcbuy() {
        return ecbuy;
    }
}
