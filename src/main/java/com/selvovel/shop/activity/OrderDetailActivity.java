/*
 * Shows the details of one order in a list whose header holds the pay status and shop, whose rows
 * are the goods, and whose footer holds the order number, price breakdown and an optional row of
 * avatars. onInitView builds the list and binds the header and footer views. onInitValue then
 * sends a single info request, and onResult fills those views from the returned OpenOrder. The
 * EC_BUY extra decides which request and id field are used, and pull loading is turned off in both
 * directions, so the page loads once.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.discussionavatarview.DiscussionAvatarView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.OrderInfoReq;
import com.work.api.open.model.OrderInfoResp;
import com.work.api.open.model.client.OpenGoods;
import com.work.api.open.model.client.OpenOrder;
import com.work.api.open.model.client.OpenUser;
import com.work.util.ToastUtil;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.OrderDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {

    public static final String ORDER_ID = "order_id";
    public static final String EC_BUY = "ec_buy";

    private TextView mPayStatus;
    private SimpleDraweeView mImage;
    private TextView mShopName;
    private TextView mShopAddress;
    private OrderDetailAdapter mAdapter;

    private TextView mOrderNo;
    private TextView mOrderPrice;
    private TextView mOrderPreferential;
    private TextView mOrderFranking;
    private TextView mOrderCost;
    private TextView mOrderPay;
    private TextView mOrderStatus;
    private View mAvatarLayout;
    private DiscussionAvatarView mAvatarView;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());
        // The adapter starts with no data. Header and footer are added before setAdapter, and the
        // goods arrive later through setNewData.
        mAdapter = new OrderDetailAdapter(null);

        // Inflated against the refresh container with attachToRoot false, so layout params resolve
        // without adding the view there; the adapter places it instead.
        View headView = LayoutInflater.from(this).inflate(R.layout.header_order_detail, getPullToRefreshBase(), false);
        mPayStatus = headView.findViewById(R.id.pay_status);
        mImage = headView.findViewById(R.id.image);
        mShopName = headView.findViewById(R.id.shop_name);
        mShopAddress = headView.findViewById(R.id.shop_address);
        mAdapter.addHeaderView(headView);

        View footView = LayoutInflater.from(this).inflate(R.layout.footer_order_detail, getPullToRefreshBase(), false);
        mOrderNo = footView.findViewById(R.id.order_no);
        mOrderPrice = footView.findViewById(R.id.order_price);
        mOrderPreferential = footView.findViewById(R.id.order_preferential);
        mOrderFranking = footView.findViewById(R.id.order_franking);
        mOrderCost = footView.findViewById(R.id.order_cost);
        mOrderPay = footView.findViewById(R.id.order_pay);
        mOrderStatus = footView.findViewById(R.id.order_status);
        mAvatarLayout = footView.findViewById(R.id.avatar_layout);
        mAvatarView = footView.findViewById(R.id.avatar_view);
        mAdapter.addFooterView(footView);

        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        showProgressLoading();
        OrderInfoReq req = new OrderInfoReq();
        // A missing ORDER_ID extra sends -1 as the id. Ec-buy orders set ecbuy_order_id and call
        // ecBuyOrderInfo, and other orders set order_id and call orderInfo.
        if (getIntent().getBooleanExtra(EC_BUY, false)) {
            req.setEcbuy_order_id(getIntent().getIntExtra(ORDER_ID, -1));
            XinShop.getSession().ecBuyOrderInfo(req, this);
        } else {
            req.setOrder_id(getIntent().getIntExtra(ORDER_ID, -1));
            XinShop.getSession().orderInfo(req, this);
        }


    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public boolean isPullDownLoad() {
        return false;
    }

    @Override
    public boolean isPullUpLoad() {
        return false;
    }

    @Override
    public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
        super.onResult(requestWork, responseWork);
        if (responseWork.isSuccess()) {
            if (responseWork instanceof OrderInfoResp) {
                OpenOrder order = ((OrderInfoResp) responseWork).getData();
                //设置状态文案
                Drawable drawable = null;
                // Any command type other than 1, 2 or 3 leaves drawable null, and
                // setCompoundDrawablesWithIntrinsicBounds then clears the left icon.
                switch (order.getCommand_type()) {
                    case 1://完成
                        drawable = getResources().getDrawable(R.mipmap.ic_order_complate);
                        break;
                    case 2://等待
                        drawable = getResources().getDrawable(R.mipmap.ic_order_wait_pay);
                        break;
                    case 3:
                        drawable = getResources().getDrawable(R.mipmap.ic_order_pay);
                        break;
                }
                mPayStatus.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mPayStatus.setText(order.getCommand_text());
                //填充data
                mShopName.setText(order.getSeller().getSeller_name());
                mShopAddress.setText(order.getSeller().getAddress());

                ImageHelper.getInstance().loadImageWork(mImage, order.getSeller().getSeller_logo(), 10);

                mOrderNo.setText(order.getOrder_no());
                mOrderPrice.setText(getString(R.string.text_money, order.getTotal_price()));
                mOrderPreferential.setText(getString(R.string.text_money, order.getActivity_price()));
                mOrderFranking.setText(getString(R.string.text_money, order.getExpress_price()));
                // The cost line is the sum of each goods cost_price string parsed as a double. For
                // example, "12.5" and "3" give 15.5, shown through String.valueOf as "15.5". With
                // no goods it shows "0.0", and a null or non-numeric cost throws
                // NumberFormatException out of onResult.
                double prices = 0.00;
                //遍历goods
                if (order.getGoods() != null) {
                    for (int i = 0; i < order.getGoods().size(); i++) {
                        double cost = Double.parseDouble(order.getGoods().get(i).getCost_price());
                        prices = prices + cost;
                    }
                }


                mOrderCost.setText(getString(R.string.text_money, String.valueOf(prices)));
                mOrderPay.setText(getString(R.string.text_money, order.getPay_price()));
                mOrderStatus.setText(order.getCommand_text());
                // The goods list is preferred when it is non-empty, and otherwise the order_goods
                // list fills the rows. The pickup flag and order status are passed to the adapter
                // before the data in both branches.
                if (order.getGoods() != null && order.getGoods().size() > 0) {
                    mAdapter.setget(order.getIs_get(), order.getOrder_status());
                    mAdapter.setNewData(order.getGoods());//物品列表
                } else {
                    mAdapter.setget(order.getIs_get(), order.getOrder_status());
                    mAdapter.setNewData(order.getOrder_goods());//物品列表
                }

                //设置avatar列表
                if (order.getEcbuy_user() != null) {
                    List<OpenUser> makers = order.getEcbuy_user().getUser_data();
                    ArrayList<String> list = new ArrayList<>();
                    for (OpenUser maker : makers) {
                        list.add(maker.getHead());
                    }
                    mAvatarView.initDatas(list);
                    mAvatarLayout.setVisibility(View.VISIBLE);
                } else {
                    mAvatarLayout.setVisibility(View.GONE);
                }

            }
        } else {
            ToastUtil.warning(this, responseWork.getMessage());
        }
    }

    /**
     * Started for a result with request code 0. OrderActivity reloads its visible tab only if the
     * result code equals Constants.ReloadCode.
     */
    public static void launcherOrderDetail(BaseActivity activity, int order_id, boolean ecBuy) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra(ORDER_ID, order_id);
        intent.putExtra(EC_BUY, ecBuy);
        activity.startActivityForResult(intent, 0);
    }

}
