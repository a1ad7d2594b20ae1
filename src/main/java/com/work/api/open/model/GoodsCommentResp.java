/*
 * Response whose data wraps the goods list, read as getData().getGoods() with OpenGoods items.
 * Either level is null if absent.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenGoods;

import java.io.Serializable;
import java.util.List;

public class GoodsCommentResp extends BaseResp {

    private OrderGoods data;

    public OrderGoods getData() {
        return data;
    }

    public static class OrderGoods implements Serializable {

        private List<OpenGoods> goods;

        public List<OpenGoods> getGoods() {
            return goods;
        }
    }
}
