/*
 * Response whose data wraps one integer, cart_count. getData can be null, so check it before
 * calling getCart_count.
 */
package com.work.api.open.model;

import java.io.Serializable;

public class CartCountResp extends BaseResp {

    private CartCount data;

    public CartCount getData() {
        return data;
    }

    public static class CartCount implements Serializable {

        private int cart_count;

        public int getCart_count() {
            return cart_count;
        }
    }
}
