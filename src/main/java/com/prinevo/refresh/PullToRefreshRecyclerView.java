/*
 * Wraps a RecyclerView in the pull container, using RecyclerViewWithEmptyAndLoadMore when none is
 * passed. A built-in scroll listener calls loadMoreIfEnd when scrolling stops or moves down, but
 * only while the adapter holds items beyond header and footer rows. A caller's own listener is
 * managed separately through setOnScrollListener, so the built-in one is never removed. With
 * addLoadMore false and a BaseQuickAdapter set, setScrollLoadEnabled attaches a LoadingLayout as
 * an adapter footer, and while it has a parent getFooterLoadingLayout returns it. The adapter must
 * be set before setScrollLoadEnabled, since that call only acts on the adapter present at the
 * time.
 */
package com.prinevo.refresh;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinevo.refresh.listener.ILoadingLayout.State;
import com.prinevo.refresh.view.RecyclerViewWithEmptyAndLoadMore;

/**
 * 下拉刷新的RecyclerView，默认用RecyclerViewWithEmptyAndLoadMore；
 * setAddLoadMore(false)且adapter是BaseQuickAdapter时，加载更多布局作为adapter的Footer，否则加载时从底部拉出
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
    private LoadingLayout mLoadMoreFooterLayout;
    /**
     * True by default, which keeps the load footer out of the adapter.
     */
    private boolean mAddLoadMore = true;
    /**
     * Holds only the caller's listener; the built-in listener is not stored here, so replacing
     * this one never detaches it.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;

    public PullToRefreshRecyclerView(Context context, RecyclerView recyclerView) {
        super(context, recyclerView != null ? recyclerView : new RecyclerViewWithEmptyAndLoadMore(context));
        getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMoreIfHasItems();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every downward scroll step checks; loadMoreIfEnd rejects the call unless the
                // list is at the bottom and not already loading.
                if (dy > 0) {
                    loadMoreIfHasItems();
                }
            }
        });
    }

    private void loadMoreIfHasItems() {
        RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        if (adapter instanceof BaseQuickAdapter) {
            // Header and footer rows are excluded, e.g. 5 items with 1 header and 1 footer give 3;
            // an adapter showing only such rows never triggers loading.
            count -= ((BaseQuickAdapter) adapter).getHeaderLayoutCount() + ((BaseQuickAdapter) adapter).getFooterLayoutCount();
        }
        if (count > 0) {
            loadMoreIfEnd();
        }
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        // The previous caller listener is replaced, not stacked; passing null only removes it.
        if (mOnScrollListener != null) {
            getRefreshableView().removeOnScrollListener(mOnScrollListener);
        }
        mOnScrollListener = onScrollListener;
        if (onScrollListener != null) {
            getRefreshableView().addOnScrollListener(onScrollListener);
        }
    }

    /**
     * @param addLoadMore false时加载更多布局加到BaseQuickAdapter的Footer里
     */
    public void setAddLoadMore(boolean addLoadMore) {
        mAddLoadMore = addLoadMore;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        if (!(adapter instanceof BaseQuickAdapter)) {
            // With any other adapter, only the flag changes.
            return;
        }
        BaseQuickAdapter quickAdapter = (BaseQuickAdapter) adapter;
        if (scrollLoadEnabled && !mAddLoadMore) {
            if (mLoadMoreFooterLayout == null) {
                mLoadMoreFooterLayout = new LoadingLayout(getContext(), false);
            }
            // No parent means the footer is not attached, so it is added only once.
            if (mLoadMoreFooterLayout.getParent() == null) {
                quickAdapter.addFooterView(mLoadMoreFooterLayout);
            }
            mLoadMoreFooterLayout.setState(hasMoreData() ? State.RESET : State.NO_MORE_DATA);
        } else if (mLoadMoreFooterLayout != null && mLoadMoreFooterLayout.getParent() != null) {
            ((ViewGroup) mLoadMoreFooterLayout.getParent()).removeView(mLoadMoreFooterLayout);
            quickAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        // Chosen by whether the footer is attached, not by the scroll-load flag.
        return mLoadMoreFooterLayout != null && mLoadMoreFooterLayout.getParent() != null
                ? mLoadMoreFooterLayout : super.getFooterLoadingLayout();
    }
}
