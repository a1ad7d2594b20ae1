/*
 * Fills each adapter_goods row with a product's thumbnail image, name and formatted price.
 */
package com.selvovel.shop.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.work.api.open.model.client.OpenGoods;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<OpenGoods, BaseViewHolder> {

    public GoodsAdapter(List<OpenGoods> data) {
        super(R.layout.adapter_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenGoods item) {
        SimpleDraweeView view = helper.getView(R.id.image);
        ImageHelper.getInstance().loadImageWork(view, item.getGoods_thumb(), 10);

        helper.setText(R.id.name, item.getGoods_name());
        // The raw price is passed as the format argument of the text_money string resource, so its
        // layout comes from that resource.
        helper.setText(R.id.price, getContext().getResources().getString(R.string.text_money, item.getGoods_price()));
    }
}
