/*
 * Response whose data is a list of OpenCate, which is null until filled.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenCate;

import java.util.List;

public class CateListResp extends BaseResp {

    private List<OpenCate> data;

    public List<OpenCate> getData() {
        return data;
    }
}
