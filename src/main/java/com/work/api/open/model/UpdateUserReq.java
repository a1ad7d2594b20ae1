/*
 * Profile update request with a nickname string and an int gender that defaults to 0.
 */
package com.work.api.open.model;

public class UpdateUserReq extends BaseReq {

    private String nickname;
    private int gender;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
