/*
 * Request pairing a new mobile string with its vercode; both stay null until set.
 */
package com.work.api.open.model;

public class UpdateMobileReq extends BaseReq {

    private String mobile;
    private String vercode;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVercode(String vercode) {
        this.vercode = vercode;
    }
}
