package com.prinevo.refresh;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prinevo.refresh.listener.ILoadingLayout.State;

/**
 * 下拉刷新的ListView，滚动加载时加载更多布局作为ListView的Footer
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private LoadingLayout mLoadMoreFooterLayout;

    public PullToRefreshListView(Context context, ListView listView) {
        super(context, listView != null ? listView : new ListView(context));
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
        if (mLoadMoreFooterLayout == null) {
            mLoadMoreFooterLayout = new LoadingLayout(getContext(), false);
        }
        getRefreshableView().removeFooterView(mLoadMoreFooterLayout);
        if (scrollLoadEnabled) {
            getRefreshableView().addFooterView(mLoadMoreFooterLayout, null, false);
            mLoadMoreFooterLayout.setState(hasMoreData() ? State.RESET : State.NO_MORE_DATA);
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        return isScrollLoadEnabled() && mLoadMoreFooterLayout != null ? mLoadMoreFooterLayout : super.getFooterLoadingLayout();
    }
}
