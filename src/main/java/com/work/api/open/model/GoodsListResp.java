/*
 * Response whose data is a list of OpenGoods, which is null until filled.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenGoods;

import java.util.List;

public class GoodsListResp extends BaseResp {

    private List<OpenGoods> data;

    public List<OpenGoods> getData() {
        return data;
    }
}
