/*
 * Response whose data is a list of OpenShop entries, which is null until filled.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenShop;

import java.util.List;

public class ListFavoritesResp extends BaseResp {

    private List<OpenShop> data;

    public List<OpenShop> getData() {
        return data;
    }
}
