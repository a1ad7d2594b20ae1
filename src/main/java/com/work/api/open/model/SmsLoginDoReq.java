/*
 * Login request pairing a mobile number with its verification code; both are plain strings that
 * stay null until set.
 */
package com.work.api.open.model;

public class SmsLoginDoReq extends BaseReq {

    private String loginMobile;
    private String vercode;

    public void setLoginMobile(String loginMobile) {
        this.loginMobile = loginMobile;
    }

    public void setVercode(String vercode) {
        this.vercode = vercode;
    }
}
