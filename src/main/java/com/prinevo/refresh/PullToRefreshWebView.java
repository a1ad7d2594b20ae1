/*
 * Wraps a WebView in the pull container, creating one when none is passed, and tries to load more
 * whenever the page scrolls further down.
 */
package com.prinevo.refresh;

import android.content.Context;
import android.webkit.WebView;

/**
 * 下拉刷新的WebView
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context, WebView webView) {
        super(context, webView != null ? webView : new WebView(context));
        loadMoreOnScroll(getRefreshableView());
    }
}
