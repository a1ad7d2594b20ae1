/*
 * Base class for the shop's activities. It pushes the stored user's token and the app version into
 * the shared request parameters, keeps a single local User row in step with login responses, and
 * clears that row on logout or on error code 400401. On resume and pause it reports to the
 * analytics agent, and it sets the status and navigation bar colours. Subclasses call isLogin to
 * gate features: isLogin reads the token through getCurrentUser and can prompt with a dialog or
 * open LoginActivity.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.controll.widget.dialog.BaseAlertDialog;
import com.github.anzewei.parallaxbacklayout.ParallaxBack;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.work.api.open.ApiClient;
import com.work.api.open.model.BaseResp;
import com.work.api.open.model.LoginResp;
import com.work.util.AppUtils;
import com.work.util.SLog;
import com.pelrono.android.TakePhotoActivity;
import com.pelrono.db.GreenDao;
import com.pelrono.db.UserDao;
import com.pelrono.db.model.User;
import com.pelrono.model.DialogModel;
import com.selvovel.shop.R;
import com.selvovel.shop.model.UserApi;
import com.selvovel.shop.view.CustomDialog;

import java.util.List;

/**
 * Turns on left-edge swipe-back with a parallax layout for every subclass; disableParallaxBack
 * switches the gesture off per screen.
 */
@ParallaxBack(edge = ParallaxBack.Edge.LEFT, layout = ParallaxBack.Layout.PARALLAX)
public abstract class BaseActivity extends TakePhotoActivity {
    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // Runs on every activity's view setup, not just once per process.
        PushAgent.getInstance(this).onAppStart();
        setBackgroundColorResId(R.color.background_color);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The API config's parameter object is shared by later requests, so setting the token here
        // makes them carry it.
        UserApi userApi = (UserApi) ApiClient.getApiConfig().getParamObj();
        // isLogin goes through getCurrentUser, which inserts an empty User row if the table is
        // empty, so user is never null here.
        if (isLogin()) {
            User user = getCurrentUser();
            userApi.setToken(user.getToken());
        }
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(this);
        // If app info can't be read, version fields keep whatever the shared object already held.
        if (appInfo != null) {
            userApi.setVersion(appInfo.getVersionName());
            userApi.setVersionCode(appInfo.getVersionCode());
        }
    }

    @Override
    public void setStatusBar() {
        setStatusBar(ContextCompat.getColor(this, R.color.white));
    }

    public void setStatusBar(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clears translucent navigation so the solid navigation bar colour set below takes
            // effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(color);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
            View decor = window.getDecorView();
            // ORs onto the current flags so other system UI flags stay set; dark status icons need
            // API 23+ and dark navigation icons need API 26+.
            int ui = decor.getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            decor.setSystemUiVisibility(ui);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics session tracks this screen's
        // time in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 是否已登陆
     */
    public boolean isLogin() {
        return isLogin(LoginTips.normal);
    }

    /**
     * 是否已登陆
     */
    public boolean isLogin(LoginTips loginTips) {
        if (TextUtils.isEmpty(getCurrentUser().getToken())) {
            if (loginTips == LoginTips.dialog) {
                loginDialogTips();
            } else if (loginTips == LoginTips.launch) {
                launchLoginForResultActivity();
            }
            return false;
        } else return true;
    }

    public void launchLoginForResultActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public enum LoginTips {
        dialog, launch, normal
    }

    /**
     * 获取用户
     */
    public User getCurrentUser() {
        List<User> list = getUserDao().queryBuilder().list();
        User user;
        if (list.size() == 0) {
            user = new User();
            getUserDao().insert(user);
        } else {
            user = list.get(0);
        }
        return user;
    }

    public UserDao getUserDao() {
        return GreenDao.getSession().getUserDao();
    }

    /**
     * 未登陆提示窗
     */
    public void loginDialogTips() {
        DialogModel model = new DialogModel();
        model.setContent(getResources().getString(R.string.tips_please_login));
        // If a dialog with the same prompt is already showing, returns so repeated checks don't
        // stack prompts.
        if (model.getContent().equals(getDialogContent())) {
            return;
        }
        showDialog(model, getResources().getString(R.string.label_know),
                getResources().getString(R.string.label_reset_login))
                .setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                    @Override
                    public void onClickButton() {
                        dismissDialog();
                    }
                }, new BaseAlertDialog.OnDialogButton() {
                    @Override
                    public void onClickButton() {
                        dismissDialog();
                        launchLoginForResultActivity();
                    }
                });
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        BaseResp resp = (BaseResp) response;
        if (response.isSuccess() && response instanceof LoginResp) {
            LoginResp loginResp = (LoginResp) response;
            User recUser = loginResp.getData();
            User user = getCurrentUser();
            user.setUser_id(recUser.getUser_id());
            user.setGender(recUser.getGender());
            user.setHead(recUser.getHead());
            user.setMobile(recUser.getMobile());
            user.setNickname(recUser.getNickname());
            // A login response without a token keeps the stored one.
            if (!TextUtils.isEmpty(recUser.getToken())) {
                user.setToken(recUser.getToken());
            }
            getUserDao().update(user);

            UserApi userApi = (UserApi) ApiClient.getApiConfig().getParamObj();
            // Updates the shared request parameters right away so the next request uses the new
            // token.
            userApi.setToken(user.getToken());
        } else if (resp.getError() == 400401) {
            quitUser();
        }
    }

    /**
     * 清除用户
     */
    public void quitUser() {
        if (isLogin()) {
            // The alias is the user id as a string, so it must be read before deleteAll below
            // removes the row.
            PushAgent.getInstance(this).deleteAlias(String.valueOf(getCurrentUser().getUser_id()), "XinShop", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {
                    SLog.w("umeng unbind:" + b + ">>" + s);
                }
            });
        }
        // Read before deleteAll so the area selection can be carried over.
        User user = getCurrentUser();
        getUserDao().deleteAll();
        // Only a positive area id is preserved; the new row has no token, so isLogin returns false
        // afterwards.
        if (user.getSelectAreaId() > 0) {
            User newUser = new User();
            newUser.setSelectAreaName(user.getSelectAreaName());
            newUser.setSelectAreaId(user.getSelectAreaId());
            newUser.setLat(user.getLat());
            newUser.setLng(user.getLng());
            getUserDao().insert(newUser);
        }
        UserApi userApi = (UserApi) ApiClient.getApiConfig().getParamObj();
        userApi.setToken(null);
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    protected void disableParallaxBack() {
        ParallaxHelper.getParallaxBackLayout(this).setEnableGesture(false);
    }

    /**
     * Held in a field so the button's click listener can dismiss the same dialog.
     */
    private CustomDialog mTishiDialog;

    /**
     * 弹出提示框
     */
    public void showTishi() {
        try {
            mTishiDialog = new CustomDialog.Builder(mContext).
                    style(R.style.Dialog).cancelTouchout(false).widthdp(300).heightdp(430).
                    view(R.layout.tck_tishi_dig).addViewOnclick(R.id.btn_sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    mTishiDialog.dismiss();
                }
            }).build();
            mTishiDialog.setCancelable(false);
            mTishiDialog.show();
        } catch (Exception e) {
        }
    }
}
