/*
 * Response wrapper carrying one OpenDevprice price result in data.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenDevprice;

public class ShopDevpriceResp extends BaseResp {

    private OpenDevprice data;

    public OpenDevprice getData() {
        return data;
    }
}
