/*
 * Response whose data is one OpenCity, which is null until filled.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenCity;

public class LocationCityInfoResp extends BaseResp {

    private OpenCity data;

    public OpenCity getData() {
        return data;
    }
}
