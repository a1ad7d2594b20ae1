/*
 * Puts an AgentWebViewLoadMore controller into the pull container. Each constructor first detaches
 * the controller from the wrapper that the base class placed it in, then hands the wrapper to
 * init. Pull readiness is decided from the controller's WebView once its agent exists; before
 * that, pulling is allowed in both directions.
 */
package com.prinevo.refresh;

import android.app.Activity;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.prinevo.refresh.view.AgentWebViewLoadMore;

/**
 * 下拉刷新的AgentWebView：AgentWebViewLoadMore只负责控制，
 * AgentWeb在第一次loadUrl时把它创建的WebView放进刷新布局
 */
public class PullToRefreshAgentWebView extends PullToRefreshBase<AgentWebViewLoadMore> {

    public PullToRefreshAgentWebView(Activity activity) {
        super(activity, new AgentWebViewLoadMore(activity));
        // The base constructor added the controller to the wrapper; it is removed so the wrapper
        // holds only what init puts into it.
        getRefreshableViewWrapper().removeView(getRefreshableView());
        getRefreshableView().init(activity, getRefreshableViewWrapper());
    }

    public PullToRefreshAgentWebView(Fragment fragment) {
        // requireActivity throws when the fragment is not attached, so this constructor must run
        // after attachment.
        super(fragment.requireActivity(), new AgentWebViewLoadMore(fragment.requireActivity()));
        getRefreshableViewWrapper().removeView(getRefreshableView());
        getRefreshableView().init(fragment, getRefreshableViewWrapper());
    }

    private WebView getShownWebView() {
        // Returns null while getAgentWeb is null, so getWebView is only asked once the agent
        // exists.
        return getRefreshableView().getAgentWeb() != null ? getRefreshableView().getWebView() : null;
    }

    @Override
    protected boolean isReadyForPullDown() {
        WebView webView = getShownWebView();
        // With no WebView yet, pull-down is always allowed; otherwise only when the page cannot
        // scroll further up (direction -1).
        return webView == null || !webView.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullUp() {
        WebView webView = getShownWebView();
        // Same rule for pull-up, with direction 1 meaning the page cannot scroll further down.
        return webView == null || !webView.canScrollVertically(1);
    }
}
