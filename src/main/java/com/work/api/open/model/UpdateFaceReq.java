/*
 * Request holding one head string, with both a getter and a setter so the value can be read back.
 */
package com.work.api.open.model;

public class UpdateFaceReq extends BaseReq {

    private String head;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
