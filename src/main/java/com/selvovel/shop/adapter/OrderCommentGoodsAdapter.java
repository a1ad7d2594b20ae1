/*
 * Lists the goods of an order, each with its thumbnail, name, total price, quantity and a comment
 * button. Goods whose is_comment flag is 0 get an enabled button that opens CommentActivity for
 * that goods line. Any other value shows a disabled, already-commented label with no listener. The
 * host activity, order id and ecBuy flag come from setters and are read only when a button is
 * clicked, so they must be set before the user taps.
 */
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

    /**
     * Used as the context for launching CommentActivity; null until setActivity is called.
     */
    private BaseActivity mActivity;
    private int orderId;

    private boolean isEcBuy;

    public OrderCommentGoodsAdapter(@Nullable List<OpenGoods> data) {
        // Passes a comment-specific row layout up through OrderGoodsAdapter's constructor.
        super(R.layout.adapter_comment_order_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenGoods item) {
        SimpleDraweeView image = helper.getView(R.id.image);
        ImageHelper.getInstance().loadImageWork(image, item.getGoods_thumb(), 10);
        helper.setText(R.id.name, item.getGoods_name());
        helper.setText(R.id.price, getContext().getString(R.string.text_money, item.getTotal_price()));
        helper.setText(R.id.number, getContext().getString(R.string.text_number_x, item.getTotal_num()));
        TextView commentView = helper.getView(R.id.comment_goods);
        // Only 0 means "not yet commented"; any other value is treated as already commented.
        if (item.getIs_comment() == 0) {
            commentView.setText(R.string.label_order_comment);
            commentView.setEnabled(true);
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fields are read at click time, so setter calls made after binding still
                    // apply.
                    CommentActivity.launcherComment(mActivity, orderId, item.getOrder_goods_id(), isEcBuy);
                }
            });
        } else {
            commentView.setText(R.string.label_order_comment_confirm);
            commentView.setEnabled(false);
            // Clearing the listener is needed because this row may be recycled from an item that
            // still allowed commenting.
            commentView.setOnClickListener(null);
        }
    }

    public void setActivity(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setEcBuy(boolean ecBuy) {
        isEcBuy = ecBuy;
    }
}
