/*
 * Response wrapper holding a list of OpenOrder; the class never assigns data itself, so getData
 * may return null rather than an empty list.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenOrder;

import java.util.List;

public class OrderListResp extends BaseResp {

    private List<OpenOrder> data;

    public List<OpenOrder> getData() {
        return data;
    }
}
