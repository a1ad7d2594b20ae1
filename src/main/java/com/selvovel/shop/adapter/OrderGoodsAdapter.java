/*
 * Binds each OpenGoods of an order into a goods row. Some views follow the item alone, such as the
 * is_retail notice and the item's own writeoff_status. Others follow adapter-wide state stored
 * through setType and setget. is_get switches the row between showing the price and showing the
 * weight line. type, the adapter's writeoff_status and is_get together decide whether the type
 * label shows and which text it gets.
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

public class OrderGoodsAdapter extends BaseQuickAdapter<OpenGoods, BaseViewHolder> {

    private int type;
    private int writeoff_status;

    private int is_get = 0;
    private int order_status = 0;

    public OrderGoodsAdapter(@Nullable List<OpenGoods> data) {
        this(R.layout.adapter_order_goods, data);
    }

    /**
     * Lets a caller reuse this binding with another layout. convert looks up the image, name,
     * content, type, price, number, shoudanzhifu and weight ids in whatever layout is given.
     */
    public OrderGoodsAdapter(int layoutResId, @Nullable List<OpenGoods> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenGoods data) {
        SimpleDraweeView ivGoodsImag = helper.getView(R.id.image);
        ImageHelper.getInstance().loadImageWork(ivGoodsImag, data.getGoods_thumb(), 10);
        helper.setText(R.id.name, data.getGoods_name());
        TextView content = helper.getView(R.id.content);
        TextView typeText = helper.getView(R.id.type);
        TextView price = helper.getView(R.id.price);
        TextView number = helper.getView(R.id.number);
        TextView shoudanzhifu = helper.getView(R.id.shoudanzhifu);
        TextView weight = helper.getView(R.id.weight);
        // is_retail is read per item, independent of the adapter flags. The value 1 shows the
        // fixed content notice; anything else hides it.
        if (data.getIs_retail() == 1) {
            content.setVisibility(View.VISIBLE);
            content.setText("产品为产地直发，请留意到货通知");
        } else {
            content.setVisibility(View.GONE);
        }
        // When is_get is 1, the per-item price is hidden and the weight line takes its place,
        // unless order_status is 40 or 5. Otherwise total_price is shown and both get-related
        // views are hidden.
        if (is_get == 1) {
            shoudanzhifu.setVisibility(View.VISIBLE);
            number.setText(getContext().getString(R.string.text_number_x, data.getTotal_num()));
            price.setVisibility(View.GONE);
            if (order_status == 40 || order_status == 5) {
                weight.setVisibility(View.GONE);
            } else {
                weight.setVisibility(View.VISIBLE);
                weight.setText("重量：" + data.getGet_weight() + "kg，总价：￥" + data.getGet_price());
            }
        } else {
            number.setText(getContext().getString(R.string.text_number_x, data.getTotal_num()));
            price.setVisibility(View.VISIBLE);
            price.setText(getContext().getString(R.string.text_money, data.getTotal_price()));
            shoudanzhifu.setVisibility(View.GONE);
            weight.setVisibility(View.GONE);
        }
        // The adapter-wide writeoff_status from setType, not the item's own, decides whether the
        // label can show at all: 2, or an is_get of 1, hides it. Otherwise type 3 and type 2 each
        // pick a pair of texts by the item's writeoff_status. For example, type 2 with item status
        // 1 shows "已收货".
        if (writeoff_status == 2 || is_get == 1) {
            typeText.setVisibility(View.GONE);
        } else {
            if (type == 3) {
                typeText.setVisibility(View.VISIBLE);
                if (data.getWriteoff_status() == 0) {
                    typeText.setText("待自提");
                } else if (data.getWriteoff_status() == 1) {
                    typeText.setText("已自提");
                }
            } else if (type == 2) {
                typeText.setVisibility(View.VISIBLE);
                if (data.getWriteoff_status() == 0) {
                    typeText.setText("待收货");
                } else if (data.getWriteoff_status() == 1) {
                    typeText.setText("已收货");
                }
            } else {
                typeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Like setget, this only stores values. Both setters affect only rows bound after the call.
     */
    public void setType(int type, int writeoff_status) {
        this.type = type;
        this.writeoff_status = writeoff_status;
    }

    public void setget(int is_get, int order_status) {
        this.is_get = is_get;
        this.order_status = order_status;
    }
}
