/*
 * Shows the user's messages as a paged pull-to-refresh list. Pull-down reloads page 1 and pull-up
 * asks for the next page through requestData. onResult replaces the list for page 1, appends for
 * later pages, and turns load-more off when a page comes back empty. Tapping a row opens a screen
 * chosen by the message type, and the title's X button closes the activity.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.PullToRefreshBase;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.MessageReq;
import com.work.api.open.model.MessageResp;
import com.work.api.open.model.client.OpenMessage;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.MessageAdapter;

import java.util.List;

/**
 * 消息列表
 */
public class MessageActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * 1-based index of the page last requested. onResult reads it again to decide between
     * replacing and appending the list.
     */
    private int mPageIndex = 1;
    private MessageAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recyclerView = getRecyclerView();

        // Starts empty; rows arrive only from onResult.
        mAdapter = new MessageAdapter(null);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        doPullRefreshing(0L);
    }

    @Override
    public View onCustomTitleRight(TextView mTitleTextView) {
        MaterialMenuView materialMenu = new MaterialMenuView(this);
        // The X icon state makes the title-right view a close button, whose click finishes the
        // activity in onRightClickListener.
        materialMenu.setState(MaterialMenuDrawable.IconState.X);
        materialMenu.setColor(ContextCompat.getColor(this, R.color.color_30333A));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        materialMenu.setLayoutParams(params);
        return materialMenu;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        mPageIndex = 1;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        // Incremented before the request. A failure in onResult steps it back, so the next pull-up
        // asks for the same page again.
        mPageIndex++;
        requestData();
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    private void requestData() {
        MessageReq request = new MessageReq();
        request.setPage_index(mPageIndex);
        XinShop.getSession().message(request, this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item is ignored. Types not handled below, such as 3, reach the last branch, which
        // passes the order id in the ORDER_ID extra instead of calling launcherOrderDetail.
        OpenMessage message = mAdapter.getItem(position);
        if (message != null) {
            if (message.getType() == 1) {// type=1是h5的消息类型需要跳转WebView
                WebActivity.launcherWeb(this, message.getTypename(), message.getUrl());
            } else if (message.getType() == 2) {// type=2跳转订单详情
                OrderDetailActivity.launcherOrderDetail(this, message.getOrder_id(), false);
            } else if (message.getType() == 4) {// type=4跳转订单详情,传参order_id
                OrderDetailActivity.launcherOrderDetail(this, message.getOrder_id(), true);
            } else if (message.getType() == 5) {// type=5打开h5_url页面
                WebActivity.launcherWeb(this, message.getTypename(), message.getH5_url());
            } else if (message.getType() == 6) {// 商品
                GoodsDetailActivity.launcherGoodsDetail(this, message.getSeller_goods_id(), false);
            } else if (message.getType() == 7) {// 商品
                startActivity(new Intent(this, EcBuyGoodsInfoActivity.class).putExtra(EcBuyGoodsInfoActivity.class.getSimpleName(), message.getEcbuy_goods_id()));
            } else if (message.getType() == 8) {// 店铺
                startActivity(new Intent(this, ShopDetailActivity.class).putExtra(ShopDetailActivity.class.getSimpleName(), message.getSeller_id()));
            } else if (message.getType() == 16) {// 提现
                startActivity(new Intent(this, MoneyListActivity.class));
            } else {
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra(OrderDetailActivity.ORDER_ID, message.getOrder_id());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The empty view is created only once, on the first result, so it cannot show before any
        // data has been requested.
        if (getEmptyView() == null) {
            setEmptyView(R.layout.empty_view);
            ImageView view = getEmptyView().findViewById(R.id.image);
            view.setImageResource(R.mipmap.icon_empty_data);
        }
        if (response.isSuccess()) {
            if (response instanceof MessageResp) {
                List<OpenMessage> data = ((MessageResp) response).getData();
                if (mPageIndex == 1) {
                    mAdapter.setNewData(data);
                } else {
                    mAdapter.addData(data);
                }
                // Only an empty page turns load-more off; a non-empty page shorter than usual
                // leaves it on.
                setMore(data.size() == 0 ? false : true);
            }
        } else {
            // Example: pulling up from page 2 requests page 3; if that fails the index returns to
            // 2.
            mPageIndex--;
        }
    }


}
