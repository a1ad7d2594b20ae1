/*
 * Wraps a ListView in the pull container, creating one when none is passed, and loads more when
 * scrolling stops. Enabling scroll loading appends a LoadingLayout as a list footer, which
 * getFooterLoadingLayout returns while the flag is on.
 */
package com.prinevo.refresh;

import android.content.Context;
import android.widget.ListView;

import com.prinevo.refresh.listener.ILoadingLayout.State;

/**
 * 下拉刷新的ListView，滚动加载时加载更多布局作为ListView的Footer
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private LoadingLayout mLoadMoreFooterLayout;

    public PullToRefreshListView(Context context, ListView listView) {
        super(context, listView != null ? listView : new ListView(context));
        loadMoreOnIdle(getRefreshableView());
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        // Created on the first setScrollLoadEnabled call, even one that disables loading, and
        // reused afterwards.
        if (mLoadMoreFooterLayout == null) {
            mLoadMoreFooterLayout = new LoadingLayout(getContext(), false);
        }
        // Removing before adding keeps at most one copy in the list.
        getRefreshableView().removeFooterView(mLoadMoreFooterLayout);
        if (scrollLoadEnabled) {
            // Passing false for isSelectable makes the footer row not selectable.
            getRefreshableView().addFooterView(mLoadMoreFooterLayout, null, false);
            mLoadMoreFooterLayout.setState(hasMoreData() ? State.RESET : State.NO_MORE_DATA);
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        // The list footer is used only while scroll loading is on.
        return isScrollLoadEnabled() && mLoadMoreFooterLayout != null ? mLoadMoreFooterLayout : super.getFooterLoadingLayout();
    }
}
