/*
 * Response wrapper whose data is a single OpenShop.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenShop;

public class SellerInfoResp extends BaseResp {

    private OpenShop data;

    public OpenShop getData() {
        return data;
    }
}
