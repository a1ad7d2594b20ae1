/*
 * Post-payment screen that shows the order number and paid amount passed in by the launcher, plus
 * a two-column grid of hot goods loaded from the server. A notice dialog opens as soon as the
 * values are set. Tapping a product opens its detail page, the close button finishes the screen,
 * and the order button opens OrderDetailActivity with the stored order id and ec-buy flag. The
 * screen has no title bar and uses a translucent status bar.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.jaeger.library.StatusBarUtil;
import com.work.api.open.XinShop;
import com.work.api.open.model.GoodsListResp;
import com.work.api.open.model.client.OpenGoods;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.PayResultAdapter;
import com.selvovel.shop.view.CustomDialog;

import java.util.List;

public class PayResultActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private PayResultAdapter mAdapter;
    private TextView mOrderSn;
    private TextView mOrderPrice;
    private static final String ORDER_SN = "order_sn";
    private static final String ORDER_PRICE = "order_price";
    /**
     * The order id and ec-buy flag are not displayed; they are kept only to forward to
     * OrderDetailActivity when the order button is tapped.
     */
    private static final String ORDER_ID = "order_id";
    private static final String ORDER_EC_BUY = "order_ec_buy";

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mOrderSn = findViewById(R.id.order_sn);
        mOrderPrice = findViewById(R.id.order_price);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new PayResultAdapter(null);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.order).setOnClickListener(this);
        mOrderSn.setText(getString(R.string.text_order_pay_id, getIntent().getStringExtra(ORDER_SN)));
        // The price is formatted twice: first with text_money, and that result then goes into
        // text_order_pay_price.
        mOrderPrice.setText(getString(R.string.text_order_pay_price, getString(R.string.text_money, getIntent().getStringExtra(ORDER_PRICE))));
        XinShop.getSession().hotGoodsList(this);
        showTishi();
    }

    @Override
    public void setStatusBar() {
        // Alpha 0 makes the status bar fully transparent. No view is passed for offsetting, so
        // content draws under it.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    @Override
    public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
        super.onResult(requestWork, responseWork);
        if (responseWork.isSuccess()) {
            // Only a GoodsListResp fills the grid, replacing any earlier data with the hot goods
            // list.
            if (responseWork instanceof GoodsListResp) {//goodsList
                List<OpenGoods> data = ((GoodsListResp) responseWork).getData();
                mAdapter.setNewData(data);
            }
        } else {
            ToastUtil.warning(this, responseWork.getMessage());
        }
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    public static void launcherPayResult(BaseActivity activity, String order_sn, String price, int order_id, boolean order_ec_buy) {
        Intent intent = new Intent(activity, PayResultActivity.class);
        intent.putExtra(ORDER_SN, order_sn);
        intent.putExtra(ORDER_PRICE, price);
        intent.putExtra(ORDER_ID, order_id);
        intent.putExtra(ORDER_EC_BUY, order_ec_buy);
        activity.startActivity(intent);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenGoods goods = mAdapter.getItem(position);
        if (goods != null) {
            Intent intent = new Intent(this, GoodsDetailActivity.class);
            // The detail screen's simple class name is the extras key for the seller goods id.
            intent.putExtra(GoodsDetailActivity.class.getSimpleName(), goods.getSeller_goods_id());
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.order:
                // A missing ORDER_ID extra forwards -1, and a missing flag opens the order as a
                // non-ec-buy order.
                OrderDetailActivity.launcherOrderDetail(this, getIntent().getIntExtra(ORDER_ID, -1), getIntent().getBooleanExtra(ORDER_EC_BUY, false));
                break;
        }
    }

    /**
     * Kept in a field so the sure button's listener can dismiss the dialog it belongs to.
     */
    private CustomDialog mTishiDialog;

    @Override
    public void showTishi() {
        try {
            mTishiDialog = new CustomDialog.Builder(mContext).style(R.style.Dialog).cancelTouchout(false).widthdp(300).heightdp(430).view(R.layout.tck_tishi_dig)//
                    .addViewOnclick(R.id.btn_sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTishiDialog.dismiss();
                        }
                    }).build();
            // Back press cannot close the notice, so the sure button is the only way to dismiss
            // it.
            mTishiDialog.setCancelable(false);
            mTishiDialog.show();
        } catch (Exception e) {

        }
    }
}
