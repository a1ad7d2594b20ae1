/*
 * Request carrying only an order_type filter, which stays 0 until setOrder_type is called.
 */
package com.work.api.open.model;

public class OrderListReq extends BaseReq {

    private int order_type;

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }
}
