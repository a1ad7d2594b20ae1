/*
 * Response whose data is one OpenMoney, which is null until filled.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMoney;

public class MoneyInfoResp extends BaseResp {

    private OpenMoney data;

    public OpenMoney getData() {
        return data;
    }
}
