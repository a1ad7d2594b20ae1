/*
 * Request for one order that only has setters and no getters. It holds an order id, a second ecbuy
 * order id, and four free-text strings for cancel and refund reasons.
 */
package com.work.api.open.model;

public class OrderInfoReq extends BaseReq {

    /**
     * Unset int ids stay 0 and unset strings stay null, so a caller that fills only one id leaves
     * the other at 0.
     */
    private int order_id;
    private int ecbuy_order_id;
    private String get_cancel_reason;
    private String get_cancel_remark;
    private String refund_reason;
    private String refund_desc;

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setEcbuy_order_id(int ecbuy_order_id) {
        this.ecbuy_order_id = ecbuy_order_id;
    }

    public void setGet_cancel_reason(String get_cancel_reason) {
        this.get_cancel_reason = get_cancel_reason;
    }

    public void setGet_cancel_remark(String get_cancel_remark) {
        this.get_cancel_remark = get_cancel_remark;
    }

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }

    public void setRefund_desc(String refund_desc) {
        this.refund_desc = refund_desc;
    }
}
