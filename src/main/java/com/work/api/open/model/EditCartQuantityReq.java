/*
 * Request that sets the quantity of one cart line, with an is_retail flag. getQuantity lets the
 * caller read back the value it set, and nothing bounds that value.
 */
package com.work.api.open.model;

public class EditCartQuantityReq extends BaseReq {

    private int cart_id;
    private int quantity;
    private int is_retail;

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setIs_retail(int is_retail) {
        this.is_retail = is_retail;
    }
}
