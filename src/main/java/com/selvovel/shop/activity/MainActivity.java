/*
 * Hosts the four-tab shop screen: a bottom navigation bar drives a ViewPager of home, spell, cart
 * and user fragments, and a text badge on the cart tab shows the cart count from the server. On
 * start it opens detail screens named by the launch URI's query parameters and shows the agreement
 * and update dialogs. For logged-in users it also runs the unpaid-order check, which can raise a
 * dialog leading to the order list. Each resume refetches the cart count through this activity's
 * onResult and registers the push alias once a login token exists.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.jaeger.library.StatusBarUtil;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.work.api.open.XinShop;
import com.work.api.open.model.CartCountResp;
import com.work.util.SLog;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.TabPagerAdapter;
import com.selvovel.shop.dialog.UpdateAppDialog;
import com.selvovel.shop.dialog.UserAgreeDialog;
import com.selvovel.shop.factory.AMapManager;
import com.selvovel.shop.fragment.BaseFragment;
import com.selvovel.shop.fragment.CarFragment;
import com.selvovel.shop.fragment.HomeFragment;
import com.selvovel.shop.fragment.SpellFragment;
import com.selvovel.shop.fragment.UserFragment;
import com.selvovel.shop.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab positions 0 to 3 must match the fragment order added in onInitValue, because a tab selection
 * passes its position straight to the pager.
 */
public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

    private ViewPager mPager;
    private TextBadgeItem mCarBadge;
    /**
     * Kept as a field so the button listeners created inside the builder chain can dismiss the
     * dialog they belong to.
     */
    private CustomDialog customDialog;
    /**
     * Allows a single retry of push enabling; it is cleared on the first failure and never set
     * back.
     */
    private boolean isRetry = true;
    /**
     * True once push enabling succeeded. It is reset when the token is empty, so a later login
     * registers again.
     */
    private boolean isRegister = false;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mPager = findViewById(R.id.pager);

        BottomNavigationBar bar = findViewById(R.id.bottom_navigation_bar);
        bar.addItem(new BottomNavigationItem(R.mipmap.tab_home_s, R.string.tab_home).setInactiveIconResource(R.mipmap.tab_home)).setActiveColor(R.color.color_0EAD69);
        bar.addItem(new BottomNavigationItem(R.mipmap.tab_spell_s, R.string.tab_spell).setInactiveIconResource(R.mipmap.tab_spell)).setActiveColor(R.color.color_0EAD69);
        mCarBadge = new TextBadgeItem();
        mCarBadge.hide();
        bar.addItem(new BottomNavigationItem(R.mipmap.tab_car_s, R.string.tab_car).setBadgeItem(mCarBadge).setInactiveIconResource(R.mipmap.tab_car)).setActiveColor(R.color.color_0EAD69);
        bar.addItem(new BottomNavigationItem(R.mipmap.tab_user_s, R.string.tab_user).setInactiveIconResource(R.mipmap.tab_user)).setActiveColor(R.color.color_0EAD69);
        bar.initialise();
        bar.setTabSelectedListener(this);

    }

    // 初始化页面数据
    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        List<BaseFragment> datas = new ArrayList<>();
        datas.add(new HomeFragment());
        datas.add(new SpellFragment());
        datas.add(new CarFragment().setActivity(this));
        datas.add(new UserFragment());
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), datas);
        mPager.setAdapter(tabPagerAdapter);
        // A limit equal to the page count (4) keeps every fragment alive, so switching tabs does
        // not recreate them.
        mPager.setOffscreenPageLimit(datas.size());

        checkScheme();
        UserAgreeDialog.show(this);
        UpdateAppDialog.showUpdateDialog(this, false);

        // A non-success response from the unpaid-order check puts the server message into the
        // confirm dialog.
        if (isLogin()) {// 检查未支付订单
            XinShop.getSession().ordercheck_nopay_get_order(new OnResultDataListener() {
                @Override
                public void onResult(RequestWork request, ResponseWork response) throws Exception {
                    if (!response.isSuccess()) {
                        confirmExit(response.getMessage());
                    }
                }
            });
        }

    }

    /**
     * Builds a 300 by 430 dp dialog whose title shows strTip. The sure button opens the order list
     * at index 0, and both buttons dismiss the dialog. Any exception while building or showing it
     * is caught and ignored, so no dialog appears.
     */
    protected void confirmExit(String strTip) {
        try {
            customDialog = new CustomDialog.Builder(this).style(R.style.Dialog).
                    cancelTouchout(false).widthdp(300).heightdp(430)
                    .view(R.layout.tck_shoudan_dig)
                    .addViewOnclick(R.id.btn_sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderActivity.launcherOrder(MainActivity.this, 0, false);
                            customDialog.dismiss();
                        }
                    }).addViewOnclick(R.id.btn_cancle, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    }).build();
            customDialog.setCancelable(true);
            ((TextView) customDialog.view.findViewById(R.id.title)).setText(strTip);
            customDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Handles four query parameters. Each one that is 1 to 9 digits and not the literal "0" starts
     * its detail activity with the parsed int. Nine digits keep Integer.parseInt in range, since
     * 999999999 is below 2147483647. Example: ?goodsId=42&shopId=0 opens GoodsDetailActivity with
     * 42 and skips the shop. Several valid parameters start several activities in the order below,
     * with the last one on top.
     */
    private void checkScheme() {
        Uri uri = getIntent().getData();
        Log.e("SLog1", "uri==" + uri);
        if (uri != null) {
            Log.e("SLog1", "uri=" + uri.toString());
            String goodsId = uri.getQueryParameter("goodsId");
            String shopId = uri.getQueryParameter("shopId");
            String ecbuygoodsId = uri.getQueryParameter("ecbuygoodsId");
            String seller_id = uri.getQueryParameter("seller_id");
            if (seller_id != null && seller_id.matches("\\d{1,9}") && !"0".equals(seller_id)) {
                startActivity(new Intent(this, ShopDetailActivity.class).putExtra(ShopDetailActivity.class.getSimpleName(), Integer.parseInt(seller_id)));
            }
            if (shopId != null && shopId.matches("\\d{1,9}") && !"0".equals(shopId)) {
                startActivity(new Intent(this, ShopDetailActivity.class).putExtra(ShopDetailActivity.class.getSimpleName(), Integer.parseInt(shopId)));
            }
            if (goodsId != null && goodsId.matches("\\d{1,9}") && !"0".equals(goodsId)) {
                startActivity(new Intent(this, GoodsDetailActivity.class).putExtra(GoodsDetailActivity.class.getSimpleName(), Integer.parseInt(goodsId)));
            }
            if (ecbuygoodsId != null && ecbuygoodsId.matches("\\d{1,9}") && !"0".equals(ecbuygoodsId)) {
                startActivity(new Intent(this, EcBuyGoodsInfoActivity.class).putExtra(EcBuyGoodsInfoActivity.class.getSimpleName(), Integer.parseInt(ecbuygoodsId)));
            }
        }
    }


    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public void onTabSelected(int position) {
        mPager.setCurrentItem(position, false);
        // The last page (index 3, the user tab) gets a fully translucent status bar; every other
        // tab restores the base activity's status bar.
        if (position == mPager.getAdapter().getCount() - 1) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
        } else {
            super.setStatusBar();
        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        XinShop.getSession().cartCount(this);
        registerPush();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the AMapManager instance obtained for this context when the main screen is
        // destroyed.
        AMapManager.getInstance(this).onStop();
    }


    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof CartCountResp) {
                int cart_count = ((CartCountResp) response).getData().getCart_count();
                if (cart_count > 0) {
                    mCarBadge.setText(String.valueOf(cart_count));
                    mCarBadge.show(true);
                } else {
                    mCarBadge.hide(true);
                }
            }
        } else {
            mCarBadge.setText(String.valueOf(0));
            mCarBadge.hide(true);
        }
    }

    /**
     * Lets other screens refresh the badge; the count comes back through onResult.
     */
    public void setBadge() {
        XinShop.getSession().cartCount(this);
    }

    /**
     * Runs on every resume but returns at once when there is no token or registration already
     * succeeded. Otherwise it enables push and, on success, binds the current user id as the
     * alias.
     */
    private void registerPush() {
        if (TextUtils.isEmpty(getCurrentUser().getToken())) {
            isRegister = false;
            return;
        }
        if (isRegister) return;
        final PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                mPushAgent.setAlias(String.valueOf(getCurrentUser().getUser_id()), "XinShop", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {// 注册别名结果
                        SLog.e("setAlias success：" + b + ">>>>" + s);
                    }
                });
                // Set when enabling succeeds, before the alias callback reports its own result.
                isRegister = true;
            }

            @Override
            public void onFailure(String s, String s1) {
                SLog.e("setAlias failure：" + s + ">" + s1 + ">" + isRetry);
                if (isRetry) {
                    isRetry = false;
                    registerPush();
                }
            }
        });
    }


    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    /**
     * Time of the last back press that only showed the toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;

    @Override
    public void onBackPressed() {
        long time = System.currentTimeMillis();
        // Example: a press at 10000 ms is stored. A press at 11500 ms (1500 < 2000) exits, while
        // one at 12500 ms shows the toast again and restarts the window.
        if (time - mExitTime < 2000) {
            super.onBackPressed();
        } else {
            mExitTime = time;
            ToastUtil.error(this, "再按一次返回键退出应用");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in checkScheme would still return the first launch intent
        // and miss the new URI.
        setIntent(intent);
        checkScheme();
    }
}
