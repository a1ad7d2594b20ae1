/*
 * Money log entry and the element type of MoneyLogResp's list. Every field, amounts and times
 * included, is a String with a getter only.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenMoney implements Serializable {

    /**
     * money, result_totals and p_money are strings, so sums or comparisons need a null check and
     * parsing first.
     */
    private String money;
    private String tips_msg;
    private String source;
    private String type;
    private String reason;
    /**
     * create_time and pay_time are strings whose format is not fixed by this class.
     */
    private String create_time;
    private String pay_name;
    private String pay_time;
    private String result_totals;
    private String p_money;
    private String account_info;
    private String passtext;

    public String getMoney() {
        return money;
    }

    public String getTips_msg() {
        return tips_msg;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public String getReason() {
        return reason;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getPay_name() {
        return pay_name;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getResult_totals() {
        return result_totals;
    }

    public String getP_money() {
        return p_money;
    }

    public String getAccount_info() {
        return account_info;
    }

    public String getPasstext() {
        return passtext;
    }
}
