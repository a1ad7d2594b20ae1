/*
 * Response whose data is a list of OpenAddress, which is null until filled.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenAddress;

import java.util.List;

public class ListAddressResp extends BaseResp {

    private List<OpenAddress> data;

    public List<OpenAddress> getData() {
        return data;
    }
}
