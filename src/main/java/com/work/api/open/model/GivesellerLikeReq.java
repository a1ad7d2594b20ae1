/*
 * Request pairing a seller_id with a user_id, each 0 when not set.
 */
package com.work.api.open.model;

public class GivesellerLikeReq extends BaseReq {

    private int seller_id;
    private int user_id;

    public void setSeller_id(int seller_id) {
        this.seller_id = seller_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
