/*
 * Shows the shopping cart in a pull-to-refresh list and drives the cart requests: each resume or
 * pull reloads the cart through the XinShop session, and every reply comes back to onResult, which
 * stores the cart in mOpenCar, fills the adapter and recomputes the total and the select-all box.
 * The flag field switches between home delivery (1) and self-pickup (2), choosing which items
 * checkAll considers and the is_get value sent with select-all, clear and delete requests. Editing
 * mode turns submit into delete, and submitting in delivery mode opens a dialog that collects
 * delivery type and address before ordering.
 */
package com.selvovel.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.controll.widget.dialog.BaseAlertDialog;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.PullToRefreshBase;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.DelCartReq;
import com.work.api.open.model.DeleteAllGoodsReq;
import com.work.api.open.model.EditCartQuantityResp;
import com.work.api.open.model.GoReq;
import com.work.api.open.model.ListCartResp;
import com.work.api.open.model.SelectAllGoodsReq;
import com.work.api.open.model.client.OpenAddress;
import com.work.api.open.model.client.OpenCar;
import com.work.api.open.model.client.OpenGoods;
import com.work.api.open.model.client.OpenShop;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.AddressActivity;
import com.selvovel.shop.activity.BaseActivity;
import com.selvovel.shop.activity.CashierActivity;
import com.selvovel.shop.activity.MainActivity;
import com.selvovel.shop.adapter.CarAdapter;
import com.selvovel.shop.view.CustomDialog;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 购物车
 */
public class CarFragment extends BaseFragment {

    /**
     * Argument key for showing the back button; written by newCarFragment and read in onInitValue.
     */
    private static final String BACK = "back";

    /**
     * Request code for the address picker; onActivityResult matches on it.
     */
    private static final int SELECT_ADDRESS = 1;

    private LinearLayout lin_pay;

    private RelativeLayout btn_sd;
    private RelativeLayout btn_pt;

    private TextView t_pt, t_sd;
    private View line_sd, line_pt;
    private AppCompatCheckBox mCheckedAll;

    private TextView mSumPrice, mFranking;
    private TextView mSubmit;
    private TextView mClearCar;
    private TextView mEditor;

    /**
     * Last cart returned by the server; null until a cart reply succeeds, and the mode tabs and
     * settle button branch on that.
     */
    private OpenCar mOpenCar;
    private CarAdapter mAdapter;

    /**
     * True while in editing mode, where submit deletes instead of settling; flipped only by
     * changeEditor.
     */
    private boolean isEditor;
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");//格式化小数
    private CustomDialog customDialog;
    /**
     * Address chosen through AddressActivity; the order dialog requires it only when home delivery
     * is picked.
     */
    private OpenAddress mOpenAddress;

    /**
     * Optional host set through setActivity; when present its badge is refreshed after items are
     * deleted or cleared.
     */
    public MainActivity mainActivity;

    /**
     * Requests map flag 1 to is_get 1 and any other value to is_get 0.
     */
    private int flag = 2;//1：送到  2：自提

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        lin_pay = findViewById(R.id.lin_pay);

        btn_sd = findViewById(R.id.btn_sd);
        btn_pt = findViewById(R.id.btn_pt);

        t_pt = findViewById(R.id.t_pt);
        t_sd = findViewById(R.id.t_sd);
        line_sd = findViewById(R.id.line_sd);
        line_pt = findViewById(R.id.line_pt);

        mCheckedAll = findViewById(R.id.checked_all);
        mSumPrice = findViewById(R.id.sum_price);
        mFranking = findViewById(R.id.franking);
        mClearCar = findViewById(R.id.clear_car);
        mSubmit = findViewById(R.id.submit);
        mEditor = findViewById(R.id.editor);

        LinearLayout recyclerViewLayout = findViewById(R.id.recycler_view_layout);
        // The refresh list is created in code and added to the layout container, so
        // getRecyclerView is usable only after this line.
        recyclerViewLayout.addView(createRefreshRecyclerView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter starts empty with the current mode; later mode switches push the new flag
        // through setFlag.
        mAdapter = new CarAdapter(this, null,flag);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity)
                .colorResId(R.color.background_color)
                .sizeResId(R.dimen.dp_10)
                .showLastDivider()
                .build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        Bundle bundle = getArguments();
        // The back button appears only when the fragment was built with back set to true.
        if (bundle != null && bundle.getBoolean(BACK)) {
            View backView = findViewById(R.id.back);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this);
        }

        mSubmit.setOnClickListener(this);
        mClearCar.setOnClickListener(this);
        mCheckedAll.setOnClickListener(this);
        mEditor.setOnClickListener(this);
        btn_sd.setOnClickListener(this);
        btn_pt.setOnClickListener(this);

        // Both totals start at zero until the first cart reply; the amount inside each sentence is
        // highlighted in the lanse colour.
        String cost = getString(R.string.text_money, String.valueOf(0));
        mSumPrice.setText(StringUtils.getTextHighlight(getString(R.string.text_all_amount, cost),
                cost, ContextCompat.getColor(mActivity, R.color.lanse)));
        String franking = getString(R.string.text_money, String.valueOf(0));
        mFranking.setText(StringUtils.getTextHighlight(getString(R.string.text_all_franking, franking),
                franking, ContextCompat.getColor(mActivity, R.color.lanse)));

        setMore(false);
        setEmptyView(R.layout.empty_view);
        TextView emptyText = getEmptyView().findViewById(R.id.empty_text);
        emptyText.setText(R.string.text_empty_data);
    }

    /**
     * Returns this so it can be chained, e.g. newCarFragment(false).setActivity(main).
     */
    public CarFragment setActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged-out users get an empty list instead of a cart request.
        if (isLogin()) {
            XinShop.getSession(). listCart(this);
        } else {
            mAdapter.setNewData(null);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        XinShop.getSession(). listCart(this);
    }

    /**
     * Sets the select-all box: true only when at least one item of the current mode exists and
     * every such item is checked; items of the other mode are skipped. Example: in pickup mode
     * with one checked is_get 0 item and one unchecked is_get 1 item, the box ends checked. If the
     * first shop has no goods the box stays unchecked even when later shops have some.
     */
    private void checkAll(List<OpenShop> lists){
        boolean checkAll = false;

        int sendNum = 0;//送货
        int getnum = 0;//自提
        if(lists.size() > 0 && lists.get(0).getGoods().size() > 0) {
            checkAll = true;

            for (OpenShop openShop : lists) {
                List<OpenGoods> goods = openShop.getGoods();
                for (OpenGoods opengoods : goods) {

                    if(flag == 1){

                        if(opengoods.getIs_get() == 1) {
                            sendNum++;
                            // Each matching item overwrites checkAll, which works only because the
                            // loops stop at the first unchecked item.
                            checkAll = opengoods.getIscheck() == 1 ? true:false;
                        }else {
                            continue;
                        }

                    }else {

                        if(opengoods.getIs_get() == 0) {
                            getnum++;
                            checkAll = opengoods.getIscheck() == 1 ? true:false;
                        }else {
                            continue;
                        }
                    }

                    if(checkAll == false) {
                        break;
                    }
                }
                // Leaving the outer loop too keeps the next shop's items from resetting checkAll
                // to true.
                if(checkAll == false) {
                    break;
                }
            }
        }

        // Covers a cart with no item of the current mode, where checkAll could otherwise still
        // hold its earlier true.
        if(flag == 1){
            if (sendNum == 0) {
                checkAll = false;
            }
        }else {
            if (getnum ==  0) {
                checkAll = false;
            }
        }
        mCheckedAll.setChecked(checkAll);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            // Both branches switch the tabs and adapter the same way; only with a loaded cart is
            // the select-all box recomputed.
            case R.id.btn_pt://自提

                if (mOpenCar != null) {
                    t_sd.setTextColor(mActivity.getResources().getColor(R.color.color_666666));
                    t_pt.setTextColor(mActivity.getResources().getColor(R.color.black));
                    line_pt.setVisibility(View.VISIBLE);
                    line_sd.setVisibility(View.INVISIBLE);

                    flag = 2;
                    mAdapter.setFlag(flag);
                    mAdapter.notifyDataSetChanged();
                    // Outside editing mode the button returns to settle and the total is shown
                    // again; in editing mode the total stays hidden.
                    if (isEditor) {
                        mSumPrice.setVisibility(View.GONE);
                    } else {
                        mSubmit.setText("结算");
                        mSumPrice.setVisibility(View.VISIBLE);
                    }

                    checkAll(mOpenCar.getCart_list());
                }else {
                    t_sd.setTextColor(mActivity.getResources().getColor(R.color.color_666666));
                    t_pt.setTextColor(mActivity.getResources().getColor(R.color.black));
                    line_pt.setVisibility(View.VISIBLE);
                    line_sd.setVisibility(View.INVISIBLE);

                    flag = 2;
                    mAdapter.setFlag(flag);
                    mAdapter.notifyDataSetChanged();
                    if (isEditor) {
                        mSumPrice.setVisibility(View.GONE);
                    } else {
                        mSubmit.setText("结算");
                        mSumPrice.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.btn_sd://送达

                if (mOpenCar != null) {
                    t_sd.setTextColor(mActivity.getResources().getColor(R.color.black));
                    t_pt.setTextColor(mActivity.getResources().getColor(R.color.color_666666));
                    line_pt.setVisibility(View.INVISIBLE);
                    line_sd.setVisibility(View.VISIBLE);

                    flag = 1;
                    // The total is hidden in delivery mode whether or not editing is on.
                    mSumPrice.setVisibility(View.GONE);
                    mAdapter.setFlag(flag);
                    mAdapter.notifyDataSetChanged();
                    // In editing mode the button keeps its delete label.
                    if (!isEditor) {
                        mSubmit.setText("提交");
                    }
                    checkAll(mOpenCar.getCart_list());
                }else {

                    // Without a loaded cart the submit label is left unchanged.
                    t_sd.setTextColor(mActivity.getResources().getColor(R.color.black));
                    t_pt.setTextColor(mActivity.getResources().getColor(R.color.color_666666));
                    line_pt.setVisibility(View.INVISIBLE);
                    line_sd.setVisibility(View.VISIBLE);

                    //送货到家
                    flag = 1;
                    mSumPrice.setVisibility(View.GONE);
                    mAdapter.setFlag(flag);
                    mAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.back:
                mActivity.finish();
                break;
            case R.id.checked_all://全选
                SelectAllGoodsReq req = new SelectAllGoodsReq();
                // The box has already toggled when onClick runs, so its new state is sent; the
                // refreshed cart comes back through onResult.
                req.setIscheckall(mCheckedAll.isChecked() ? 1 : 0);
                if (flag == 1) {
                    req.setIs_get(1);//送货到家
                }else{
                    req.setIs_get(0);
                }
                showProgressLoading(false, false);
                XinShop.getSession().selectAllGoods(req, this);
                break;
            case R.id.clear_car://清空购物车
                // Only the second, confirm button clears, and it clears only items of the current
                // mode through is_get.
                mActivity.showDialogResId(R.string.text_clear_car_dialog)
                        .btnNum(2)
                        .btnText(getString(R.string.label_cancel), getString(R.string.label_confirm))
                        .setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                            @Override
                            public void onClickButton() {
                                dismissDialog();
                            }
                        }, new BaseAlertDialog.OnDialogButton() {
                            @Override
                            public void onClickButton() {
                                dismissDialog();
                                DeleteAllGoodsReq req = new DeleteAllGoodsReq();
                                if (flag == 1) {
                                    req.setIs_get(1);//送货到家
                                }else{
                                    req.setIs_get(0);
                                }
                                showProgressLoading(false, false);
                                XinShop.getSession().deleteAllGoods(req, CarFragment.this);
                            }
                        });
                break;
            case R.id.editor://编辑
                changeEditor();
                break;
            case R.id.submit://删除/结算/提交
                // Guests return here, with launch tips passed to the activity's login check.
                if (!isLogin(BaseActivity.LoginTips.launch)) {
                    return;
                }

                if (isEditor) {
                    //编辑状态
                    mActivity.showDialogResId(R.string.text_select_car_del)
                            .btnNum(2)
                            .btnText(getString(R.string.label_cancel), getString(R.string.label_confirm))
                            .setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                                @Override
                                public void onClickButton() {
                                    dismissDialog();
                                }
                            }, new BaseAlertDialog.OnDialogButton() {
                                @Override
                                public void onClickButton() {
                                    dismissDialog();
                                    //删除
                                    DelCartReq req = new DelCartReq();

                                    // The request carries only is_get for the current mode; no
                                    // item ids are set here.
                                    if (flag == 1) {
                                        req.setIs_get(1);//送货到家
                                    }else{
                                        req.setIs_get(0);//自提
                                    }

                                    showProgressLoading(false, false);
                                    XinShop.getSession().delCart(req, CarFragment.this);
                                }
                            });
                } else {
                    //非编辑状态:
                    if (flag == 1) {
                        //提交
                        confirmExit();

                    } else {
                        //结算
                        int num = mOpenCar != null?mOpenCar.getCart_goods_num():0;
                        if(num > 0) {
                            startActivity(new Intent(mActivity, CashierActivity.class));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles editing mode and syncs the labels; also called after a successful delete or clear,
     * which flips the mode again. In delivery mode the total stays hidden even after leaving
     * editing.
     */
    private void changeEditor() {
        isEditor = !isEditor;
        if (isEditor) {
            mSubmit.setText(R.string.text_delete);
            mEditor.setText(R.string.label_cancel);
            mClearCar.setVisibility(View.VISIBLE);
            mSumPrice.setVisibility(View.GONE);
        } else {
            if (flag == 1) {
                mSubmit.setText("提交");
            } else {
                mSubmit.setText(R.string.text_settle);
            }
            mEditor.setText(R.string.text_editor);
            mClearCar.setVisibility(View.GONE);
            mSumPrice.setVisibility(View.VISIBLE);
        }
        if (flag == 1) {
            mSumPrice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(final RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof EditCartQuantityResp) {//修改购物车数量，全选
                // Quantity edits and select-all both yield the whole cart; the list rows are reset
                // only for select-all.
                mOpenCar = ((ListCartResp) response).getData().getData();
                if (mOpenCar != null) {
                    //计算价格
                    allprice();
                    List<OpenShop> lists = mOpenCar.getCart_list();
                    checkAll(lists);

                    if (request instanceof SelectAllGoodsReq) {
                        //全选
                        mAdapter.setNewData(lists);
                    }
                }
            } else if (response instanceof ListCartResp) {

                mOpenCar = ((ListCartResp) response).getData().getData();
                if (mOpenCar != null) {
                    List<OpenShop> lists = mOpenCar.getCart_list();
                    mAdapter.setNewData(lists);

                    allprice();
                    checkAll(lists);
                }

            } else if (request instanceof DeleteAllGoodsReq) {//清空购物车
                // Clears locally first, then reloads the cart so the view matches the server.
                mAdapter.clear();
                changeEditor();
                if(mainActivity != null) {
                    mainActivity.setBadge();
                }

                String cost = "￥0.00";
                mSumPrice.setText(StringUtils.getTextHighlight(getString(R.string.text_all_amount, cost),
                        cost, ContextCompat.getColor(mActivity, R.color.color_E4243B)));
                mCheckedAll.setChecked(false);
                XinShop.getSession(). listCart(this);
            } else if (request instanceof DelCartReq) {//删除购物车商品

                changeEditor();
                if(mainActivity != null) {
                    mainActivity.setBadge();
                }

                XinShop.getSession(). listCart(this);

            }else if(request instanceof GoReq){
                //提交申购
                ToastUtil.success(mActivity,response.getMessage());
                XinShop.getSession(). listCart(this);
            }
        } else {
            ToastUtil.warning(mActivity, response.getMessage());
        }

    }

    /**
     * Sums checked self-pickup items (is_get 0) across all shops: price times quantity plus
     * dev_price and cost_price once per item. Example: price "12.50", quantity 2, dev "3", cost
     * "1" gives 25 + 3 + 1 = 29, shown as 29.00 through the #0.00 format. Any exception, such as
     * an unparsable price, ends in the empty catch and leaves the previous total text in place.
     */
    private void allprice() {

        double allCost = 0;
        try {

            for (OpenShop shop : mOpenCar.getCart_list()) {

                for (int i = 0; i < shop.getGoods().size(); i++) {

                    if(shop.getGoods().get(i).getIs_get() == 0 &&
                            shop.getGoods().get(i).getIscheck() == 1) {//判断是否选中

                        allCost += Double.parseDouble(shop.getGoods().get(i).getGoods_price()) *
                                shop.getGoods().get(i).getGoods_num() +
                                Double.parseDouble(shop.getGoods().get(i).getDev_price()) +
                                Double.parseDouble(shop.getGoods().get(i).getCost_price());
                    }
                }
            }

            String cost = getString(R.string.text_money, decimalFormat.format(allCost));
            mSumPrice.setText(StringUtils.getTextHighlight(getString(R.string.text_all_amount, cost),
                    cost, ContextCompat.getColor(mActivity, R.color.color_E4243B)));

        }catch (Exception e){
        }

    }
    /**
     * Stores the back flag in the arguments so onInitValue can read it, also after the fragment is
     * recreated.
     */
    public static CarFragment newCarFragment(boolean back) {
        CarFragment fragment = new CarFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BACK, back);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds and shows the order dialog; customDialog stays in the field because onActivityResult
     * later writes the chosen address into its views.
     */
    protected void confirmExit() {
        try {
            customDialog = new CustomDialog.Builder(mActivity)
                    .style(R.style.Dialog)
                    .cancelTouchout(false)
                    .widthdp(300)
                    .heightdp(430)
                    .view(R.layout.tck_peisong_dig)
                    .addViewOnclick(R.id.btn_cancle, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.dismiss();
                        }
                    })
                    .build();
            customDialog.setCancelable(true);

            TextView sure = customDialog.view.findViewById(R.id.btn_sure);
            //判断是否选择收货地址

            RadioGroup mStatusGroup = customDialog.view.findViewById(R.id.status_group);
            final RelativeLayout address_layout = customDialog.view.findViewById(R.id.address_layout);
            // Opens the address picker for a result, which arrives in onActivityResult under
            // SELECT_ADDRESS.
            address_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(mActivity, AddressActivity.class)
                            .putExtra(AddressActivity.class.getSimpleName(), true), SELECT_ADDRESS);
                }
            });
            mStatusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Only send_2 shows the address row; send_1 hides it.
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.send_1://自取
                            address_layout.setVisibility(View.GONE);
                            break;
                        case R.id.send_2://送货到家
                            address_layout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // send_1 maps to 1 and needs no address; any other state, including no button
                    // checked (id -1), maps to 2 and requires mOpenAddress.
                    int sendway = mStatusGroup.getCheckedRadioButtonId() == R.id.send_1?1:2;
                    boolean is_get = sendway==1;
                    if(is_get){

                        GoReq req = new GoReq();
                        req.setDelivery_type(mStatusGroup.getCheckedRadioButtonId() == R.id.send_1?1:2);
                        showProgressLoading(false, false);
                        // The dialog closes right after sending; the reply reaches onResult as a
                        // GoReq, which shows a toast and reloads the cart.
                        XinShop.getSession().purchasecreateGetOrder(req, CarFragment.this);

                        customDialog.dismiss();
                    }else{
                        if(mOpenAddress != null){
                            GoReq req = new GoReq();
                            req.setAddress_id(mOpenAddress.getAddress_id());
                            req.setDelivery_type(mStatusGroup.getCheckedRadioButtonId() == R.id.send_1?1:2);
                            showProgressLoading(false, false);
                            XinShop.getSession().purchasecreateGetOrder(req, CarFragment.this);

                            customDialog.dismiss();
                        }else {
                            ToastUtil.warning(mActivity, "请选择收货地址");
                        }
                    }

                }
            });
            customDialog.show();

        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_ADDRESS:
                // Returning without data, such as when the picker is closed, keeps the previous
                // address.
                if (data == null) {
                    return;
                }
                mOpenAddress = (OpenAddress) data.getSerializableExtra(AddressActivity.class.getSimpleName());
                // customDialog is set here because the picker is launched only from the address
                // row inside that dialog.
                TextView address = customDialog.view.findViewById(R.id.name);
                address.setText(mOpenAddress.getConsignee() + " " + mOpenAddress.getMobile());
                TextView address_D = customDialog.view.findViewById(R.id.address);
                address_D.setText(mOpenAddress.getAddress());
                break;
        }
    }
}
