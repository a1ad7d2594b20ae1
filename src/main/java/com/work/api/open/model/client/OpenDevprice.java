/*
 * Price result with price and cost_price as doubles, unlike the string prices in OpenGoods, plus
 * dInfo typed only as Object.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenDevprice implements Serializable {

    private double price;
    private double cost_price;
    /**
     * dInfo is untyped, so callers must check its runtime class before casting.
     */
    private Object dInfo;

    public double getPrice() {
        return price;
    }

    public double getCost_price() {
        return cost_price;
    }

    public Object getdInfo() {
        return dInfo;
    }
}
