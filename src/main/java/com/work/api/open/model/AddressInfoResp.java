/*
 * Response whose data holds one OpenAddress, which is null until filled.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenAddress;

public class AddressInfoResp extends BaseResp {

    private OpenAddress data;

    public OpenAddress getData() {
        return data;
    }
}
