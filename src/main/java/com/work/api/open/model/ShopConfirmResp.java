/*
 * Response wrapper whose data is one OpenCar summary with cart lists, totals and an address.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenCar;

public class ShopConfirmResp extends BaseResp {

    private OpenCar data;

    public OpenCar getData() {
        return data;
    }
}
