/*
 * Binds each OpenGoods into an R.layout.adapter_pay_result row showing the name, goods_price
 * formatted through R.string.text_money, and the thumbnail.
 */
package com.selvovel.shop.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.work.api.open.model.client.OpenGoods;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;

import java.util.List;

public class PayResultAdapter extends BaseQuickAdapter<OpenGoods, BaseViewHolder> {

    public PayResultAdapter(@Nullable List<OpenGoods> data) {
        super(R.layout.adapter_pay_result, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenGoods goods) {
        helper.setText(R.id.name, goods.getGoods_name());
        // goods_price goes through String.valueOf before formatting, so the format argument is
        // always a String.
        helper.setText(R.id.price, getContext().getString(R.string.text_money, String.valueOf(goods.getGoods_price())));
        SimpleDraweeView ivImag = helper.getView(R.id.image);
        // Passes 0 as the last argument, where the other adapters here pass 10.
        ImageHelper.getInstance().loadImageWork(ivImag, goods.getGoods_thumb(), 0);
    }
}
