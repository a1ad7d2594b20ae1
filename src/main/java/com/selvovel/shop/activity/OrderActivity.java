/*
 * Shows the user's orders as swipeable tabs, one OrderFragment per label in a string array, and
 * hands payment responses on to PayFactory. launcherOrder packs the starting tab and the ecBuy
 * flag into extras; onInitValue reads them, picks the label set, builds the fragments and adapter,
 * then selects the starting tab. Pull-to-refresh, a returned Constants.ReloadCode and a successful
 * OrderInfoReq all refresh only the fragment under the selected tab. A successful CreateOrderResp
 * becomes an OpenPay that is sent to WeChat or Alipay by the request's pay type, and PayFactory is
 * destroyed with the activity.
 */
package com.selvovel.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.model.BaseResp;
import com.work.api.open.model.CreateOrderResp;
import com.work.api.open.model.OrderInfoReq;
import com.work.api.open.model.PayOrderReq;
import com.work.api.open.model.client.OpenPay;
import com.work.util.PhoneUtils;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.TabPagerAdapter;
import com.selvovel.shop.factory.PayFactory;
import com.selvovel.shop.fragment.BaseFragment;
import com.selvovel.shop.fragment.OrderFragment;
import com.selvovel.shop.utils.Constants;
import com.selvovel.shop.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mPager;
    /**
     * Holds the fragments in tab order, so a tab position from mTabLayout is also an index into
     * this list.
     */
    private List<BaseFragment> mOrderFragments;
    public static final String ECBUY = "ec_buy";
    /**
     * Extras key for the starting tab; getSimpleName makes it "OrderActivity".
     */
    private static final String INDEX = OrderActivity.class.getSimpleName();
    private CustomDialog customDialog;
    private boolean ecBuy;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mTabLayout = findViewById(R.id.tab_layout);
        mPager = findViewById(R.id.pager);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Created before the extras check, so the field is non-null even when the activity is
        // started without extras and no tabs are built.
        mOrderFragments = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        String[] mLabels = getResources().getStringArray(R.array.order_tab);

        // Bundle.getBoolean returns false when the value was stored as a String, so the next line
        // also accepts the string "true" from callers that pass text extras.
        ecBuy = bundle.getBoolean(ECBUY);

        if (ecBuy || "true".equals(bundle.get(ECBUY))) {
            ecBuy = true;
            setTitleName(R.string.label_ec_buy);
            mLabels = getResources().getStringArray(R.array.ec_order_tab);
        }
        for (int index = 0; index < mLabels.length; index++) {
            String tabTitle = mLabels[index];
            TabLayout.Tab tab = mTabLayout.newTab();
            mTabLayout.addTab(tab);
            // In ecBuy mode tab positions are mapped to other order types: 2→7, 3→9, 4→2, 5→8,
            // 6→3, and 0, 1 or any position past 6 keep their own index. Outside ecBuy mode the
            // type is always the tab index.
            if (ecBuy) {
                if (index == 2) {
                    mOrderFragments.add(OrderFragment.newOrderFragment(7, tabTitle, ecBuy));
                } else if (index == 3) {
                    mOrderFragments.add(OrderFragment.newOrderFragment(9, tabTitle, ecBuy));
                } else if (index == 4) {
                    mOrderFragments.add(OrderFragment.newOrderFragment(2, tabTitle, ecBuy));
                } else if (index == 5) {
                    mOrderFragments.add(OrderFragment.newOrderFragment(8, tabTitle, ecBuy));
                } else if (index == 6) {
                    mOrderFragments.add(OrderFragment.newOrderFragment(3, tabTitle, ecBuy));
                } else {
                    mOrderFragments.add(OrderFragment.newOrderFragment(index, tabTitle, ecBuy));
                }
            } else {
                mOrderFragments.add(OrderFragment.newOrderFragment(index, tabTitle, ecBuy));
            }

        }
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mOrderFragments);
        mPager.setAdapter(tabPagerAdapter);
        mTabLayout.setupWithViewPager(mPager);

        // The starting tab may arrive as an Integer (from launcherOrder) or as a numeric String; a
        // non-numeric String throws NumberFormatException. getTabAt returns null for an
        // out-of-range index, and then the first tab stays selected.
        int index = 0;
        if (bundle.get(INDEX) instanceof Integer) {
            index = (Integer) bundle.get(INDEX);
        } else if (bundle.get(INDEX) instanceof String) {
            index = Integer.parseInt((String) bundle.get(INDEX));
        }
        TabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }

    }

    @Override
    public void doPullRefreshing() {
        mOrderFragments.get(mTabLayout.getSelectedTabPosition()).doPullRefreshing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any child screen that returns ReloadCode refreshes
        // the visible tab, whatever request code it was started with.
        if (resultCode == Constants.ReloadCode) {
            doPullRefreshing();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayFactory.getInstance().destroy();
    }

    @Override
    public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
        super.onResult(requestWork, responseWork);
        if (responseWork.isSuccess()) {
            // A CreateOrderResp is taken as the reply to a PayOrderReq, so the request is cast to
            // read the pay type. The price is the response's first positional parameter. Pay type
            // 1 goes to sendWxPay and 2 to sendAliPay; any other value starts no payment.
            if (responseWork instanceof CreateOrderResp) {
                OpenPay openPay = ((CreateOrderResp) responseWork).getData();
                PayOrderReq req = (PayOrderReq) requestWork;
                openPay.setPrice((String) responseWork.getPositionParams(0));
                openPay.setEcbuy(ecBuy);
                if (req.getPay_type() == 1) {
                    PayFactory.getInstance().sendWxPay(this, openPay, false);
                } else if (req.getPay_type() == 2) {
                    PayFactory.getInstance().sendAliPay(this, openPay, false);
                }

            } else if (requestWork instanceof OrderInfoReq) {
                mOrderFragments.get(mTabLayout.getSelectedTabPosition()).doPullRefreshing();
            }
        } else {
            // Error 40086 treats the response message as a phone number for the dialog. Every
            // other failure just shows the message as a warning toast.
            if (((BaseResp) responseWork).getError() == 40086) {
                confirmExit(responseWork.getMessage());
            } else {
                ToastUtil.warning(this, responseWork.getMessage());
            }


        }
    }

    /**
     * Stores the index as an Integer and the flag as a boolean, which is the first branch that
     * onInitValue checks for each.
     */
    public static void launcherOrder(Context context, int index, boolean ecBuy) {
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX, index);
        bundle.putBoolean(ECBUY, ecBuy);
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 退款次数已达上限的提示，可拨打投诉电话
     */
    protected void confirmExit(final String content) {
        // The dialog is kept in a field so that both button listeners can dismiss it. The sure
        // button dials content and then closes the dialog, while the cancel button only closes it.
        try {
            customDialog = new CustomDialog.Builder(OrderActivity.this).style(R.style.Dialog).cancelTouchout(false).widthdp(300).heightdp(430).view(R.layout.tck_go_dig2)//
                    .addViewOnclick(R.id.btn_sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhoneUtils.dial(OrderActivity.this, content);
                            customDialog.dismiss();
                        }
                    }).addViewOnclick(R.id.btn_cancle, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    }).build();
            customDialog.setCancelable(true);
            // The title view is looked up through the dialog's inflated layout, and the phone
            // number is appended to the fixed message.
            TextView title_tv = customDialog.view.findViewById(R.id.title);
            title_tv.setText("您申请退款次数已达3次，无法继续申请,如需投诉，请拨打区县投诉电话:" + content);
            customDialog.show();
        } catch (Exception e) {
        }

    }

}
