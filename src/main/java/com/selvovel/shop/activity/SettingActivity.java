/*
 * Runs the settings screen, which routes taps on its rows. The member, address, password and
 * mobile rows open their screens only when isLogin(LoginTips.launch) returns true. The version row
 * shows a progress indicator and asks UpdateAppDialog to check for an update. The about row opens
 * a fixed web page, and logout signs the user out and closes this screen.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.view.View;

import com.selvovel.shop.R;
import com.selvovel.shop.dialog.UpdateAppDialog;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // All seven rows share this activity as listener, and onClick tells them apart by view id.
        findViewById(R.id.user_layout).setOnClickListener(this);
        findViewById(R.id.address_layout).setOnClickListener(this);
        findViewById(R.id.pwd_layout).setOnClickListener(this);
        findViewById(R.id.version_layout).setOnClickListener(this);
        findViewById(R.id.mobile_layout).setOnClickListener(this);
        findViewById(R.id.about_layout).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);

    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_layout://会员中心
                // When isLogin returns false nothing is started here; any prompt comes from
                // isLogin itself.
                if (isLogin(LoginTips.launch))
                    startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case R.id.address_layout://收货地址
                if (isLogin(LoginTips.launch))
                    startActivity(new Intent(this, AddressActivity.class));
                break;
            case R.id.pwd_layout://修改密码
                if (isLogin(LoginTips.launch))
                    startActivity(new Intent(this, UpdatePwdActivity.class));
                break;
            case R.id.mobile_layout://修改手机号
                if (isLogin(LoginTips.launch))
                    startActivity(new Intent(this, UpdateMobileActivity.class));
                break;
            case R.id.version_layout://版本更新
                // The progress indicator is shown before the update dialog call, so it is visible
                // while the check runs.
                showProgressLoading(false, false);
                UpdateAppDialog.showUpdateDialog(this, true);
                break;
            case R.id.about_layout://关于我们
                WebActivity.launcherWeb(this, R.string.label_about, "https://www.shop.example/api/index/aboutUs");
                break;
            case R.id.logout://安全退出
                // quitUser runs before finish, so the session is cleared before this screen
                // closes.
                quitUser();
                finish();
                break;
        }
    }
}
