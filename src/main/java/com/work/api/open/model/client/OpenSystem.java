/*
 * Settings record with help_url, telephone and joinus_url strings, exposed through getters and
 * never changed here.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenSystem implements Serializable {

    private String help_url;
    private String telephone;
    private String joinus_url;

    public String getHelp_url() {
        return help_url;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getJoinus_url() {
        return joinus_url;
    }
}
