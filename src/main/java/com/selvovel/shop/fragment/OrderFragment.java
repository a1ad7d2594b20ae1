/*
 * Order list page shown in a pull-to-refresh RecyclerView. newOrderFragment stores an order type,
 * a title and an ec_buy flag as arguments. requestData reads them on first load and on each
 * pull-down. It tells the adapter the mode and calls either the ecbuy or the normal order
 * endpoint. onResult passes the returned orders to the adapter, and getTitle reads the stored
 * title.
 */
package com.selvovel.shop.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.PullToRefreshBase;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.OrderListReq;
import com.work.api.open.model.OrderListResp;
import com.work.api.open.model.client.OpenOrder;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.OrderAdapter;

import java.util.List;

public class OrderFragment extends BaseFragment {
    /**
     * Argument keys; the "ec_buy" key is written as a literal in both newOrderFragment and
     * requestData, so the two must match.
     */
    private final static String TYPE = "type";
    private final static String TITLE = "title";

    private OrderAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity).colorResId(R.color
                .background_color).sizeResId(R.dimen.dp_10).build());
        // Starts with no data; orders arrive through onResult.
        mAdapter = new OrderAdapter(mActivity, null);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setMore(false);
        // First load happens at init; later loads come from pull-down refresh.
        requestData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        requestData();
    }

    /**
     * 加载数据
     */
    private void requestData() {
        OrderListReq req = new OrderListReq();
        Bundle arguments = getArguments();
        boolean ec_buy = false;
        // Without arguments the order type stays unset and ec_buy stays false, so the normal
        // orderList endpoint is used.
        if (arguments != null) {
            req.setOrder_type(arguments.getInt(TYPE));
            ec_buy = arguments.getBoolean("ec_buy");
        }
        // The adapter's mode is set before the request, so rows are bound for the same endpoint
        // that is queried.
        mAdapter.setEcBuy(ec_buy);
        if (ec_buy) {
            XinShop.getSession().ecbuyOrder(req, this);
        } else {
            XinShop.getSession().orderList(req, this);
        }
    }


    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The empty view is set on every result, failed ones included.
        setEmptyView(R.layout.empty_view);
        if (response.isSuccess()) {
            // Only an OrderListResp carries the list; any other successful response leaves the
            // adapter unchanged.
            if (response instanceof OrderListResp) {
                List<OpenOrder> data = ((OrderListResp) response).getData();
                mAdapter.setNewData(data);
            }
        }
    }

    /**
     * 创建订单列表页
     *
     * @param ec_buy 是否加载 ecbuy 订单
     */
    public static OrderFragment newOrderFragment(int type, String title, boolean ec_buy) {
        OrderFragment orderFragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(TITLE, title);
        bundle.putBoolean("ec_buy", ec_buy);
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    @Override
    public CharSequence getTitle() {
        Bundle arguments = getArguments();
        // Falls back to the base title when the fragment was not made through newOrderFragment.
        if (arguments != null) {
            return arguments.getString(TITLE);
        }
        return super.getTitle();
    }
}
