/*
 * Entry with an int id and unit and price strings; OpenGoodsDetail holds a list of these under
 * getInfo.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenGet implements Serializable {

    private int seller_goods_get_id;
    private String unit;
    private String price;

    public int getSeller_goods_get_id() {
        return seller_goods_get_id;
    }

    public String getUnit() {
        return unit;
    }

    public String getPrice() {
        return price;
    }
}
