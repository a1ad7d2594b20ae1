/*
 * Wraps a ScrollView in the pull container, creating one when none is passed, and tries to load
 * more whenever its content scrolls further down.
 */
package com.prinevo.refresh;

import android.content.Context;
import android.widget.ScrollView;

/**
 * 下拉刷新的ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, ScrollView scrollView) {
        super(context, scrollView != null ? scrollView : new ScrollView(context));
        loadMoreOnScroll(getRefreshableView());
    }
}
