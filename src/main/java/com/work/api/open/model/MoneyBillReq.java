/*
 * Request carrying money, account and realname, all as strings, so the amount keeps whatever text
 * format the caller gives it.
 */
package com.work.api.open.model;

public class MoneyBillReq extends BaseReq {

    private String money;
    private String account;
    private String realname;

    public void setMoney(String money) {
        this.money = money;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
}
