/*
 * Password change request with the current password, a new password and its repeat. The class
 * stores the three strings without checking that the two new ones match.
 */
package com.work.api.open.model;

public class UpdatePasswordReq extends BaseReq {

    private String loginPwd;
    private String newPass;
    private String reNewPass;

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setNewPass(String newPass) {
        this.newPass = newPass;
    }

    public void setReNewPass(String reNewPass) {
        this.reNewPass = reNewPass;
    }
}
