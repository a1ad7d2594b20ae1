/*
 * Request with only a page_index, which is 0 when not set.
 */
package com.work.api.open.model;

public class MessageReq extends BaseReq {

    private int page_index;

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }
}
