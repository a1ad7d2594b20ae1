/*
 * Request with two int flags, ischeckall and is_get, both 0 until set.
 */
package com.work.api.open.model;

public class SelectAllGoodsReq extends BaseReq {

    private int ischeckall;
    private int is_get;

    public void setIscheckall(int ischeckall) {
        this.ischeckall = ischeckall;
    }

    public void setIs_get(int is_get) {
        this.is_get = is_get;
    }
}
