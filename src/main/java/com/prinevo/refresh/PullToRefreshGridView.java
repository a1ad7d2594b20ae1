package com.prinevo.refresh;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.prinevo.refresh.listener.ILoadingLayout.State;
import com.prinevo.refresh.view.GridViewWithHeaderAndFooter;

/**
 * 下拉刷新的GridView；GridViewWithHeaderAndFooter滚动加载时加载更多布局作为它的Footer，
 * 普通GridView加载时从底部拉出加载布局
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {
    private LoadingLayout mLoadMoreFooterLayout;

    public PullToRefreshGridView(Context context, GridView gridView) {
        super(context, gridView != null ? gridView : new GridView(context));
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ListAdapter adapter = view.getAdapter();
                if (scrollState == SCROLL_STATE_IDLE && adapter != null && !adapter.isEmpty()) {
                    loadMoreIfEnd();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected boolean isReadyForPullDown() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return !getRefreshableView().canScrollVertically(1);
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
        gridView.removeFooterView(mLoadMoreFooterLayout);
        if (scrollLoadEnabled) {
            gridView.addFooterView(mLoadMoreFooterLayout);
            mLoadMoreFooterLayout.setState(hasMoreData() ? State.RESET : State.NO_MORE_DATA);
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        return isScrollLoadEnabled() && mLoadMoreFooterLayout != null ? mLoadMoreFooterLayout : super.getFooterLoadingLayout();
    }
}
