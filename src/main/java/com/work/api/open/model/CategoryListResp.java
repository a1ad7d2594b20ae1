/*
 * Response whose data is a list of OpenCategory entries, which is null until filled.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenCategory;

import java.util.List;

public class CategoryListResp extends BaseResp {

    private List<OpenCategory> data;

    public List<OpenCategory> getData() {
        return data;
    }
}
