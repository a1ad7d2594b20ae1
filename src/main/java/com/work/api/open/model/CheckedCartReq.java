/*
 * Request that sets the checked state of one cart line, with ischeck as an integer flag.
 */
package com.work.api.open.model;

public class CheckedCartReq extends BaseReq {

    private int cart_id;
    private int ischeck;

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }
}
