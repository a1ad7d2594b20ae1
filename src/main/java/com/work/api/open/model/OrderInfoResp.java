/*
 * Response wrapper carrying a single OpenOrder in data; getData returns null when no order was
 * set.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenOrder;

public class OrderInfoResp extends BaseResp {

    private OpenOrder data;

    public OpenOrder getData() {
        return data;
    }
}
