/*
 * Registration request holding mobile, password, repeated password, verification code and seller
 * id, all strings set one by one. The class does not compare the two passwords or check any value.
 */
package com.work.api.open.model;

public class RegisterReq extends BaseReq {

    private String registerMobile;
    private String registerPwd;
    private String reUserPwd;
    private String vercode;
    private String seller_id;

    public void setRegisterMobile(String registerMobile) {
        this.registerMobile = registerMobile;
    }

    public void setRegisterPwd(String registerPwd) {
        this.registerPwd = registerPwd;
    }

    public void setReUserPwd(String reUserPwd) {
        this.reUserPwd = reUserPwd;
    }

    public void setVercode(String vercode) {
        this.vercode = vercode;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }
}
