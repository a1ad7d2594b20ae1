/*
 * User summary with nickname and head strings, used inside OpenComment and OpenEcbuy.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenUser implements Serializable {

    private String nickname;
    private String head;

    public String getNickname() {
        return nickname;
    }

    public String getHead() {
        return head;
    }
}
