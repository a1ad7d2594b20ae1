/*
 * Request naming one address by address_id, which stays 0 if not set.
 */
package com.work.api.open.model;

public class DelAddressReq extends BaseReq {

    private int address_id;

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }
}
