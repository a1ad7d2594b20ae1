/*
 * Response whose data is an OpenPay, which is null until filled.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenPay;

public class CreateOrderResp extends BaseResp {

    private OpenPay data;

    public OpenPay getData() {
        return data;
    }
}
