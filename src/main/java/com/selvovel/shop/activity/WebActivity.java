/*
 * Opens a full-screen web page passed in through the Intent and sets the screen title from the
 * Intent as well. The two launcherWeb overloads write the title under one key as either a string
 * or a string resource id. onInitValue reads the string form first and falls back to the id.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import androidx.annotation.StringRes;

import com.selvovel.shop.R;
import com.selvovel.shop.view.WebViewProgress;

public class WebActivity extends BaseActivity {

    private static final String TITLE = "title";
    private static final String URL = "url";

    private WebViewProgress mWeb;

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Lets an https page load http content, which Android 5.0 and later block by default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {         // 兼容5.0以上版本
            // mWeb must already have been created by onCustomContentView, because onInitValue uses
            // it without a null check.
            mWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String name = getIntent().getStringExtra(TITLE);
        // A title stored as a resource id gives null from getStringExtra, so control falls to
        // getIntExtra, which uses app_name when no title was passed.
        if (!TextUtils.isEmpty(name)) {
            setTitleName(name);
        } else {
            setTitleName(getIntent().getIntExtra(TITLE, R.string.app_name));
        }
        String url = getIntent().getStringExtra(URL);
        // With no URL there is nothing to show, so the screen closes right away.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mWeb.loadUrl(url);
    }

    @Override
    public View onCustomContentView() {
        mWeb = new WebViewProgress(this);
        return mWeb;
    }

    public static void launcherWeb(BaseActivity activity, @StringRes int title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        activity.startActivity(intent);
    }

    public static void launcherWeb(BaseActivity activity, String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and only closes the screen once there is none
        // left.
        if (mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
