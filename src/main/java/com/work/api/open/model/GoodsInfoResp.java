/*
 * Response whose data is one OpenGoodsDetail, which is null until filled.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenGoodsDetail;

public class GoodsInfoResp extends BaseResp {

    private OpenGoodsDetail data;

    public OpenGoodsDetail getData() {
        return data;
    }
}
