/*
 * Wraps AgentWeb behind a WebView subclass. The caller first gives a host (Activity or Fragment)
 * and a parent layout through init, and can also set a WebView, clients, a title listener and a JS
 * object. loadUrl then builds the AgentWeb once and navigates. The lifecycle, navigation and
 * upload-result methods all forward to the AgentWeb created there, so they depend on loadUrl
 * having run. Page titles come back through onReceivedTitle and are passed on to the listener set
 * by setReceivedTitleCallback.
 */
package com.prinevo.refresh.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.just.library.AgentWeb;
import com.just.library.ChromeClientCallbackManager;

/**
* 描述: AgentWebView封装类
*/
public class AgentWebViewLoadMore extends WebView implements ChromeClientCallbackManager.ReceivedTitleCallback {

    /**
     * Set by loadUrl and null until the first page is requested; every forwarding method below
     * reads it.
     */
    private AgentWeb mAgentWeb;
    private Activity mActivity;
    private Fragment mFragment;
    private ViewGroup mParentLayout;
    /**
     * Built once by webSetting; once it is non-null, later loadUrl calls skip the rebuild.
     */
    private AgentWeb.PreAgentWeb mPreAgentWeb;
    private String mJsInterfaceName;
    private Object mJsInterface;
    private WebView webView;
    private ChromeClientCallbackManager.ReceivedTitleCallback mReceivedTitleCallback;
    private WebChromeClient mWebChromeClient;
    private WebViewClient mWebViewClient;

    public AgentWebViewLoadMore(Context context) {
        this(context, null);
    }

    public AgentWebViewLoadMore(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgentWebViewLoadMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * One of the init overloads must run before the first loadUrl, since webSetting reads the host
     * and parent only then.
     */
    public void init(Activity activity, ViewGroup viewGroup) {
        this.mActivity = activity;
        this.mParentLayout = viewGroup;
    }

    public void init(Fragment fragment, ViewGroup viewGroup) {
        this.mFragment = fragment;
        this.mParentLayout = viewGroup;
    }

    /**
     * The Fragment host is checked first, so if both init overloads were called the Fragment wins.
     * Both branches fill the parent with -1, -1 (MATCH_PARENT for width and height) and register
     * this view as the title callback; only the Fragment branch sets its own indicator, with
     * colour -1 and height 2.
     */
    private void webSetting() {
        if (mFragment != null) {
            mPreAgentWeb = AgentWeb.with(mFragment)//传入Fragment
                    .setAgentWebParent(mParentLayout, new ViewGroup.LayoutParams(-1, -1))//传入AgentWeb的父控件
                    .setIndicatorColorWithHeight(-1, 2)//设置进度条颜色与高度
                    .setWebView(webView)
                    .setSecurityType(AgentWeb.SecurityType.strict)//严格模式
                    .setReceivedTitleCallback(this)
                    .setWebChromeClient(mWebChromeClient)
                    .setWebViewClient(mWebViewClient)
                    .createAgentWeb()//创建AgentWeb。
                    .ready();
        } else if (mActivity != null) {
            mPreAgentWeb = AgentWeb.with(mActivity)
                    .setAgentWebParent(mParentLayout, new ViewGroup.LayoutParams(-1, -1))//传入AgentWeb的父控件。
                    .useDefaultIndicator()
                    .defaultProgressBarColor()//使用默认进度条颜色
                    .setSecutityType(AgentWeb.SecurityType.strict)
                    .setReceivedTitleCallback(this)
                    .setWebChromeClient(mWebChromeClient)
                    .setWebView(webView)
                    .setWebViewClient(mWebViewClient)
                    .createAgentWeb()
                    .ready();

        }
    }

    /**
     * Host, WebView and clients are read only on the first call, so changing them afterwards does
     * not affect the existing AgentWeb.
     */
    public void loadUrl(String url) {
        if (mPreAgentWeb == null)
            webSetting();

        mAgentWeb = mPreAgentWeb.go(url);
        // The stored JS object is attached after each navigation, so one given after a load only
        // takes effect on the next loadUrl.
        if (mJsInterface != null && mJsInterfaceName != null)
            mAgentWeb.getJsInterfaceHolder().addJavaObject(mJsInterfaceName, mJsInterface);
    }

    public void addJavascriptInterface(Object object, String name) {
        this.mJsInterface = object;
        this.mJsInterfaceName = name;
    }

    /**
     * Like the other lifecycle and navigation methods, this acts on the AgentWeb from loadUrl, not
     * on this view's own WebView state.
     */
    public void onPause() {
        getAgentWeb().getWebLifeCycle().onPause();
    }

    public void onResume() {
        getAgentWeb().getWebLifeCycle().onResume();
    }


    public void destroy() {
        getAgentWeb().getWebLifeCycle().onDestroy();
    }

    public AgentWeb getAgentWeb() {
        return mAgentWeb;
    }

    /**
     * Returns the WebView that AgentWeb holds, which can be the one passed to setWebView.
     */
    public WebView getWebView() {
        return getAgentWeb().getWebCreator().get();
    }

    public void setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback mReceivedTitleCallback) {
        this.mReceivedTitleCallback = mReceivedTitleCallback;
    }

    /**
     * AgentWeb calls this because webSetting registered this view; forwarding is skipped when no
     * listener is set.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mReceivedTitleCallback != null)
            mReceivedTitleCallback.onReceivedTitle(view, title);
    }

    //上传文件处理
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the host's activity result to AgentWeb so a pending file upload can be answered.
        getAgentWeb().uploadFileResult(requestCode, resultCode, data);
    }

    public void setWebChromeClient(WebChromeClient mWebChromeClient) {
        this.mWebChromeClient = mWebChromeClient;
    }

    public void setWebViewClient(WebViewClient mWebViewClient) {
        this.mWebViewClient = mWebViewClient;
    }

    public void reload() {
        getWebView().reload();
    }

    public boolean canGoBack() {
        return mAgentWeb.getWebCreator().get().canGoBack();
    }

    public void goBack() {
        mAgentWeb.getWebCreator().get().goBack();
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
