/*
 * Response whose data maps each string key to a list of OpenCity; the map stays null until filled.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenCity;

import java.util.List;
import java.util.Map;

public class CityListResp extends BaseResp {

    private Map<String, List<OpenCity>> data;

    public Map<String, List<OpenCity>> getData() {
        return data;
    }
}
