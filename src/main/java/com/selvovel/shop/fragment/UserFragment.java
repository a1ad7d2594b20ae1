/*
 * Shows the account page: the current user's avatar, name and phone, plus a menu of order,
 * message, settings and support shortcuts. onInitView binds the header views. onInitValue then
 * routes every menu click to onClick and fills the header. The help, contact and join-us entries
 * need server system settings; these are requested on first use and cached in mOpenSystem. The
 * reply reaches onResult, which stores the settings and finishes the tapped action. onResume asks
 * for fresh user info while logged in, and a successful LoginResp redraws the header.
 */
package com.selvovel.shop.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.XinShop;
import com.work.api.open.model.LoginResp;
import com.work.api.open.model.SystemResp;
import com.work.api.open.model.client.OpenSystem;
import com.work.util.PhoneUtils;
import com.pelrono.db.model.User;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.BaseActivity;
import com.selvovel.shop.activity.CollectActivity;
import com.selvovel.shop.activity.FeedbackActivity;
import com.selvovel.shop.activity.LoginActivity;
import com.selvovel.shop.activity.MessageActivity;
import com.selvovel.shop.activity.OrderActivity;
import com.selvovel.shop.activity.SettingActivity;
import com.selvovel.shop.activity.UserInfoActivity;
import com.selvovel.shop.activity.WebActivity;

public class UserFragment extends BaseFragment {
    private SimpleDraweeView mIcon;
    private TextView mName;
    private TextView mPhone;
    /**
     * Stays null until a successful SystemResp arrives and is never cleared afterwards, so later
     * help, contact and join-us taps use the cached settings without another request.
     */
    private OpenSystem mOpenSystem;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mIcon = findViewById(R.id.icon);
        mName = findViewById(R.id.name);
        mPhone = findViewById(R.id.phone);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        findViewById(R.id.comment).setOnClickListener(this);
        findViewById(R.id.help_layout).setOnClickListener(this);
        findViewById(R.id.feed_back_layout).setOnClickListener(this);
        findViewById(R.id.contacts_layout).setOnClickListener(this);
        findViewById(R.id.user_layout).setOnClickListener(this);
        findViewById(R.id.order_all).setOnClickListener(this);
        findViewById(R.id.wait_pay).setOnClickListener(this);
        findViewById(R.id.wait_send).setOnClickListener(this);
        findViewById(R.id.wait_go).setOnClickListener(this);
        findViewById(R.id.already_go).setOnClickListener(this);
        findViewById(R.id.collect_layout).setOnClickListener(this);
        findViewById(R.id.joinus_layout).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
        findViewById(R.id.contacts_service).setOnClickListener(this);
        // Depends on onInitView having assigned mIcon, mName and mPhone first, because updateUser
        // writes to all three.
        updateUser();
    }

    /**
     * Fills the header from the stored user when logged in, or shows the default avatar and the
     * logged-out placeholder strings otherwise. It is called from onInitValue, from onResume when
     * logged out, and after a successful LoginResp.
     */
    private void updateUser() {
        if (isLogin()) {
            User user = getUser();
            mName.setText(user.getNickname());
            mPhone.setText(user.getMobile());
            ImageHelper.getInstance().loadImageWork(mIcon, user.getHead(), true);
        } else {
            ImageHelper.getInstance().loadImageWork(mIcon, R.mipmap.ic_default_avater, true);
            mName.setText(R.string.label_login_out);
            mPhone.setText(R.string.label_login_phone_out);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comment:
                startActivity(new Intent(mActivity, MessageActivity.class));
                break;
            case R.id.feed_back_layout:
                startActivity(new Intent(mActivity, FeedbackActivity.class));
                break;
            case R.id.help_layout:
                // On the first tap this shows a loading indicator and requests the settings,
                // passing the type number with the request. onResult reads that number back to
                // pick the action. For example, tapping contacts before caching sends system(this,
                // 2), then onResult gets 2 and dials.
                if (mOpenSystem == null) {
                    showProgressLoading(false, false);
                    XinShop.getSession().system(this, 1);
                } else {
                    openSystemResp(1);
                }
                break;
            case R.id.contacts_layout:
                if (mOpenSystem == null) {
                    showProgressLoading(false, false);
                    XinShop.getSession().system(this, 2);
                } else {
                    openSystemResp(2);
                }
                break;
            case R.id.joinus_layout:
                if (mOpenSystem == null) {
                    showProgressLoading(false, false);
                    XinShop.getSession().system(this, 3);
                } else {
                    openSystemResp(3);
                }
                break;
            case R.id.user_layout:
                // Unlike the order entries, this item checks with LoginTips.normal and opens
                // LoginActivity itself when the check fails.
                if(!isLogin(BaseActivity.LoginTips.normal)) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, UserInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.order_all:
                // Order entries start OrderActivity only when isLogin(LoginTips.launch) returns
                // true; otherwise nothing is started from this method.
                if (isLogin(BaseActivity.LoginTips.launch)) {
                    Intent intent = new Intent(mActivity, OrderActivity.class);
                    // The int extra, keyed by OrderActivity's simple name, tells the order screen
                    // which status was tapped. The values are 0 for all, then 1 to 4 for the four
                    // status items, and contacts_service sends 5.
                    intent.putExtra(OrderActivity.class.getSimpleName(), 0);
                    startActivity(intent);
                }
                break;
            case R.id.wait_pay:
                if (isLogin(BaseActivity.LoginTips.launch)) {
                    Intent intent = new Intent(mActivity, OrderActivity.class);
                    intent.putExtra(OrderActivity.class.getSimpleName(), 1);
                    startActivity(intent);
                }
                break;
            case R.id.wait_send:
                if (isLogin(BaseActivity.LoginTips.launch)) {
                    Intent intent = new Intent(mActivity, OrderActivity.class);
                    intent.putExtra(OrderActivity.class.getSimpleName(), 2);
                    startActivity(intent);
                }
                break;
            case R.id.wait_go:
                if (isLogin(BaseActivity.LoginTips.launch)) {
                    Intent intent = new Intent(mActivity, OrderActivity.class);
                    intent.putExtra(OrderActivity.class.getSimpleName(), 3);
                    startActivity(intent);
                }
                break;
            case R.id.already_go:
                if (isLogin(BaseActivity.LoginTips.launch)) {
                    Intent intent = new Intent(mActivity, OrderActivity.class);
                    intent.putExtra(OrderActivity.class.getSimpleName(), 4);
                    startActivity(intent);
                }
                break;
            case R.id.collect_layout:
                startActivity(new Intent(mActivity, CollectActivity.class));
                break;
            case R.id.setting:
                startActivity(new Intent(mActivity, SettingActivity.class));
                break;
            case R.id.contacts_service:
                if (isLogin(BaseActivity.LoginTips.launch)) {
                    Intent intent = new Intent(mActivity, OrderActivity.class);
                    intent.putExtra(OrderActivity.class.getSimpleName(), 5);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged in, the header is not redrawn here but in onResult once a successful
        // LoginResp arrives. When logged out, it is redrawn at once so a logout made on another
        // screen shows on return.
        if (isLogin()) {
            XinShop.getSession().userInfo(this);
        } else {
            updateUser();
        }
    }

    // 1: help page, 2: phone call, 3: join-us page
    private void openSystemResp(int type) {
        // A type value other than 1, 2 or 3 does nothing. Every branch reads mOpenSystem, so it
        // must be non-null before this is called.
        if (type == 1) {
            WebActivity.launcherWeb(mActivity, R.string.label_help, mOpenSystem.getHelp_url());
        } else if (type == 2) {
            PhoneUtils.dial(mActivity, mOpenSystem.getTelephone());
        } else if (type == 3) {
            WebActivity.launcherWeb(mActivity, R.string.label_joinus, mOpenSystem.getJoinus_url());
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Failed responses get no handling beyond the base class's onResult, so mOpenSystem stays
        // null and the next tap requests the settings again.
        if (response.isSuccess()) {
            if (response instanceof LoginResp) {
                updateUser();
            } else if (response instanceof SystemResp) {
                mOpenSystem = ((SystemResp) response).getData();
                // Position parameter 0 is the type number given to system() in onClick, so the
                // cast to Integer relies on that int being passed there.
                openSystemResp((Integer) response.getPositionParams(0));
            }
        }
    }
}
