/*
 * Request with only an integer is_get flag, which is 0 when not set.
 */
package com.work.api.open.model;

public class DeleteAllGoodsReq extends BaseReq {

    private int is_get;

    public void setIs_get(int is_get) {
        this.is_get = is_get;
    }
}
