/*
 * Group entry with an ecbuy_id, separate lists of head and nickname strings, and a list of
 * OpenUser. Nothing here ties the three lists to the same length or order.
 */
package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.List;

public class OpenEcbuy implements Serializable {

    private int ecbuy_id;
    private List<String> head;
    private List<String> nickname;
    private List<OpenUser> user_data;

    public int getEcbuy_id() {
        return ecbuy_id;
    }

    public List<String> getHead() {
        return head;
    }

    public List<String> getNickname() {
        return nickname;
    }

    public List<OpenUser> getUser_data() {
        return user_data;
    }
}
