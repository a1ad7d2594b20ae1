/*
 * Request naming one seller by seller_id, which stays 0 if not set.
 */
package com.work.api.open.model;

public class DelFavoritesReq extends BaseReq {

    private int seller_id;

    public void setSeller_id(int seller_id) {
        this.seller_id = seller_id;
    }
}
