/*
 * Request carrying the login mobile and password as strings, both null unless set.
 */
package com.work.api.open.model;

public class LoginReq extends BaseReq {

    private String loginMobile;
    private String loginPwd;

    public void setLoginMobile(String loginMobile) {
        this.loginMobile = loginMobile;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }
}
