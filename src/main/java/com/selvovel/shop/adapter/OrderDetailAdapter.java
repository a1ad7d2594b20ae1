/*
 * Binds each OpenGoods of an order into an R.layout.adapter_order_detail row: thumbnail, name,
 * total price and count, plus a shoudanzhifu marker and a weight line. Two adapter-wide flags set
 * through setget decide whether those last two views show, so every row follows the same order
 * state.
 */
package com.selvovel.shop.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.work.api.open.model.client.OpenGoods;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;

import java.util.List;

public class OrderDetailAdapter extends BaseQuickAdapter<OpenGoods, BaseViewHolder> {

    /**
     * Read by every convert call. Only the value 1 shows the shoudanzhifu and weight views; any
     * other value, including the default 0, hides both.
     */
    private int is_get = 0;
    private int order_status = 0;

    public OrderDetailAdapter(@Nullable List<OpenGoods> data) {
        super(R.layout.adapter_order_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenGoods data) {
        SimpleDraweeView ivGoodsImag = helper.getView(R.id.image);
        ImageHelper.getInstance().loadImageWork(ivGoodsImag, data.getGoods_thumb(), 10);
        helper.setText(R.id.name, data.getGoods_name());
        helper.setText(R.id.price, getContext().getResources().getString(R.string.text_money, data.getTotal_price()));
        helper.setText(R.id.number, getContext().getResources().getString(R.string.text_number_x, data.getTotal_num()));
        TextView shoudanzhifu = helper.getView(R.id.shoudanzhifu);
        TextView weight = helper.getView(R.id.weight);
        if (is_get == 1) {
            shoudanzhifu.setVisibility(View.VISIBLE);
            // With is_get 1, order_status 40 or 5 hides the weight line. Any other status shows
            // the item's get_weight and get_price; for example 2.5 and 30 render as
            // "重量：2.5kg，总价：￥30".
            if (order_status == 40 || order_status == 5) {
                weight.setVisibility(View.GONE);
            } else {
                weight.setVisibility(View.VISIBLE);
                weight.setText("重量：" + data.getGet_weight() + "kg，总价：￥" + data.getGet_price());
            }
        } else {
            shoudanzhifu.setVisibility(View.GONE);
            weight.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the flags and does not refresh. Rows already bound keep their old layout until
     * they are bound again, so callers need a notify call after this.
     */
    public void setget(int is_get, int order_status) {
        this.is_get = is_get;
        this.order_status = order_status;
    }
}
