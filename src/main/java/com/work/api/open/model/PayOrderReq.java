/*
 * Payment request that names an order by two ids and carries a pay_type. Only pay_type has a
 * getter, so it is the one value callers can read back.
 */
package com.work.api.open.model;

public class PayOrderReq extends BaseReq {

    private int order_id;
    private int ecbuy_order_id;
    private int pay_type;

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setEcbuy_order_id(int ecbuy_order_id) {
        this.ecbuy_order_id = ecbuy_order_id;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }
}
