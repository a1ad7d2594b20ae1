/*
 * Request holding only the mobile string, null until setMobile is called.
 */
package com.work.api.open.model;

public class SmsLogincodeReq extends BaseReq {

    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
