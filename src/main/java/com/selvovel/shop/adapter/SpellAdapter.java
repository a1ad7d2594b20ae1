/*
 * Binds each OpenGoods into an R.layout.adapter_spell row with the thumbnail, name and
 * goods_price. It also fills a zhuanzai badge whose text, colour and background switch on the
 * item's is_retail value.
 */
package com.selvovel.shop.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.work.api.open.model.client.OpenGoods;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;

import java.util.List;

public class SpellAdapter extends BaseQuickAdapter<OpenGoods, BaseViewHolder> {

    public SpellAdapter(@Nullable List<OpenGoods> data) {
        super(R.layout.adapter_spell, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenGoods goods) {
        SimpleDraweeView ivImag = helper.getView(R.id.image);
        ImageHelper.getInstance().loadImageWork(ivImag, goods.getGoods_thumb(), 10);
        helper.setText(R.id.goods_name, goods.getGoods_name());
        helper.setText(R.id.price, getContext().getString(R.string.text_money, goods.getGoods_price()));
        TextView zhuanzai = helper.getView(R.id.zhuanzai);
        // is_retail 1 selects holo_red_dark text with zhuanzai_bg; any other value selects
        // color_0EAD69 with ziying_bg. Both branches set all three properties, so a recycled row
        // never keeps the previous item's badge.
        if (goods.getIs_retail() == 1) {
            zhuanzai.setText("转载");
            zhuanzai.setTextColor(mContext.getResources().getColor(R.color.holo_red_dark));
            zhuanzai.setBackgroundResource(R.drawable.zhuanzai_bg);
        } else {
            zhuanzai.setText("自营");
            zhuanzai.setTextColor(mContext.getResources().getColor(R.color.color_0EAD69));
            zhuanzai.setBackgroundResource(R.drawable.ziying_bg);
        }
    }
}
