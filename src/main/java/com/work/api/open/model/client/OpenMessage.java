/*
 * Message record with an int type and its typename, a title, an inputtime, two link strings, and
 * ids for an order, seller goods, ecbuy goods and a seller.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenMessage implements Serializable {

    private int type;
    private String typename;
    private String title;
    /**
     * inputtime is kept as a string, so sorting messages by time needs parsing first.
     */
    private String inputtime;
    private String url;
    private String h5_url;
    /**
     * The id fields read as 0 when a message does not carry them, so 0 cannot be told apart from
     * an absent id.
     */
    private int order_id;
    private int seller_goods_id;
    private int ecbuy_goods_id;
    private int seller_id;

    public int getType() {
        return type;
    }

    public String getTypename() {
        return typename;
    }

    public String getTitle() {
        return title;
    }

    public String getInputtime() {
        return inputtime;
    }

    public String getUrl() {
        return url;
    }

    public String getH5_url() {
        return h5_url;
    }

    public int getOrder_id() {
        return order_id;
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
}
