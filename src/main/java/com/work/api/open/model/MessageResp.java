/*
 * A response whose data is a list of OpenMessage; getData returns the field itself.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMessage;

import java.util.List;

public class MessageResp extends BaseResp {

    private List<OpenMessage> data;

    public List<OpenMessage> getData() {
        return data;
    }
}
