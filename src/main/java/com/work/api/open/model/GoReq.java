/*
 * Request with only a delivery type and an address id, both integers that default to 0.
 */
package com.work.api.open.model;

public class GoReq extends BaseReq {

    private int delivery_type;
    private int address_id;

    public void setDelivery_type(int delivery_type) {
        this.delivery_type = delivery_type;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }
}
