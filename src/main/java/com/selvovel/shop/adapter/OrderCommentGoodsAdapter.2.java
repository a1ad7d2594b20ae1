package com.selvovel.shop.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.work.api.open.model.client.OpenGoods;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.BaseActivity;
import com.selvovel.shop.activity.CommentActivity;

import java.util.List;

public class OrderCommentGoodsAdapter extends OrderGoodsAdapter {

    private BaseActivity mActivity;
    private int orderId;
    private boolean isEcBuy;

    public OrderCommentGoodsAdapter(@Nullable List<OpenGoods> data) {
        super(R.layout.adapter_comment_order_goods, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final OpenGoods data) {
        SimpleDraweeView ivGoodsImag = helper.getView(R.id.image);
        ImageHelper.getInstance().loadImageWork(ivGoodsImag, data.getGoods_thumb().replace("https","http"), 10);
        helper.setText(R.id.name, data.getGoods_name());
        helper.setText(R.id.price, getContext().getString(R.string.text_money, data.getTotal_price()));
        helper.setText(R.id.number, getContext().getString(R.string.text_number_x, data.getTotal_num()));
        final TextView tvComment = helper.getView(R.id.comment_goods);
        if(data.getIs_comment() == 0) {
            tvComment.setText(R.string.label_order_comment);
            tvComment.setEnabled(true);
            tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentActivity.launcherComment(mActivity, orderId, data.getOrder_goods_id(), isEcBuy);
                }
            });
        } else {
            tvComment.setText(R.string.label_order_comment_confirm);
            tvComment.setEnabled(false);
            tvComment.setOnClickListener(null);
        }

    }

    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setEcBuy(boolean ecBuy) {
        isEcBuy = ecBuy;
    }
}
