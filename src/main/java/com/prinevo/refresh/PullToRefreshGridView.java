/*
 * Wraps a GridView in the pull container, creating one when none is passed, and loads more when
 * scrolling stops. When the grid is a GridViewWithHeaderAndFooter, enabling scroll loading appends
 * a LoadingLayout to the grid as a footer, and getFooterLoadingLayout returns that footer while
 * scroll loading is on, so the load state shows inside the grid. For other grids the setting only
 * changes the flag, and the container's own footer is used.
 */
package com.prinevo.refresh;

import android.content.Context;
import android.widget.GridView;

import com.prinevo.refresh.listener.ILoadingLayout.State;
import com.prinevo.refresh.view.GridViewWithHeaderAndFooter;

/**
 * 下拉刷新的GridView；GridViewWithHeaderAndFooter滚动加载时加载更多布局作为它的Footer，
 * 普通GridView加载时从底部拉出加载布局
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {
    /**
     * Created on the first setScrollLoadEnabled call for a grid with footer support, then reused
     * across later calls.
     */
    private LoadingLayout mLoadMoreFooterLayout;

    public PullToRefreshGridView(Context context, GridView gridView) {
        super(context, gridView != null ? gridView : new GridView(context));
        loadMoreOnIdle(getRefreshableView());
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (!(getRefreshableView() instanceof GridViewWithHeaderAndFooter)) {
            return;
        }
        GridViewWithHeaderAndFooter gridView = (GridViewWithHeaderAndFooter) getRefreshableView();
        if (mLoadMoreFooterLayout == null) {
            mLoadMoreFooterLayout = new LoadingLayout(getContext(), false);
        }
        // Removing first means repeated enable calls never add a second copy, and disabling
        // detaches the footer.
        gridView.removeFooterView(mLoadMoreFooterLayout);
        if (scrollLoadEnabled) {
            gridView.addFooterView(mLoadMoreFooterLayout);
            // A freshly attached footer shows the current more-data state.
            mLoadMoreFooterLayout.setState(hasMoreData() ? State.RESET : State.NO_MORE_DATA);
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        // The in-grid footer is used only while scroll loading is on; otherwise the container's
        // footer is.
        return isScrollLoadEnabled() && mLoadMoreFooterLayout != null ? mLoadMoreFooterLayout : super.getFooterLoadingLayout();
    }
}
