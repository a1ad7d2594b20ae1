/*
 * Extends RecyclerView to switch between the list and an empty view based on the adapter's item
 * count. It also shows or hides the surrounding PullToRefreshRecyclerView's loading footer by the
 * same count. setAdapter wires up the outer refresh view, which must be this view's grandparent,
 * and registers one observer whose insert, remove and full-change callbacks all rerun
 * onCheckIfEmptyView. Header, footer and load-more rows added by BaseQuickAdapter are subtracted
 * before deciding emptiness.
 */
package com.prinevo.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.prinevo.refresh.PullToRefreshRecyclerView;

/**
 * 描述：配合BaseRecyclerViewAdapterHelper 自定义RecyclerView
 * 主要功能：自动判断数据源是否为空，如果为空显示EmptyView，否则显示列表
 * 没有数据时隐藏加载更多布局，否则显示
 */
public class RecyclerViewWithEmptyAndLoadMore extends RecyclerView {
    private View mEmptyView;
    private PullToRefreshRecyclerView mPullToRefreshRecyclerView;
    /**
     * Copy of the outer view's scroll-load flag taken in setAdapter; onCheckIfEmptyView counts it
     * as one extra load-more row.
     */
    private boolean isPullUpload;
    /**
     * When true, header rows count as empty content. It is read only at the next check, because
     * setEmptyHeader does not recheck.
     */
    private boolean mEmptyHeader = false;

    public RecyclerViewWithEmptyAndLoadMore(Context context) {
        super(context);
    }

    public RecyclerViewWithEmptyAndLoadMore(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithEmptyAndLoadMore(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        //如果adapter存在，移除观察者
        if (getAdapter() != null) {
            // Detaching the shared observer stops the old adapter's changes from toggling views; a
            // BaseQuickAdapter also loses its headers, footers and data.
            getAdapter().unregisterAdapterDataObserver(observer);
            if (getAdapter() instanceof BaseQuickAdapter) {
                ((BaseQuickAdapter) getAdapter()).removeAllHeaderView();
                ((BaseQuickAdapter) getAdapter()).removeAllFooterView();
                ((BaseQuickAdapter) getAdapter()).clear();
            }

        }
        if (adapter instanceof BaseMultiItemQuickAdapter) {
            ((BaseMultiItemQuickAdapter) adapter).setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                    // Span size comes from each MultiItemEntity; any other item gets 0.
                    Object o = ((BaseMultiItemQuickAdapter) adapter).getItem(position);
                    if (o instanceof MultiItemEntity) {
                        return ((MultiItemEntity) o).getSpanSize();
                    } else {
                        return 0;
                    }
                }
            });
        }
        //查找外层的PullToRefreshRecyclerView
        mPullToRefreshRecyclerView = (PullToRefreshRecyclerView) getParent().getParent();

        //若内部被关联RecyclerView未设置LayoutManager，则默认给线性布局管理
        RecyclerView recyclerView = mPullToRefreshRecyclerView.getRefreshableView();
        // A linear manager is supplied only when none was set, so a grid or custom manager set
        // earlier is kept.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            //记录是否开启滚动加载更多
            isPullUpload = mPullToRefreshRecyclerView.isScrollLoadEnabled();
            //不在刷新布局中添加加载更多布局
            mPullToRefreshRecyclerView.setAddLoadMore(false);
            // The flag recorded above is passed back after setAddLoadMore is turned off.
            mPullToRefreshRecyclerView.setScrollLoadEnabled(isPullUpload);
            //设置观察者
            adapter.registerAdapterDataObserver(observer);
            //检测是否为空数据
            onCheckIfEmptyView();
        }
    }

    /**
     * 检测数据源是否为空
     */
    private void onCheckIfEmptyView() {
        if (getAdapter() == null) {
            return;
        }
        // Example with a BaseQuickAdapter, scroll-load on, mEmptyHeader true and one header: 3
        // rows give 3-1-1=1, so the list shows; 2 rows give 0, so the empty view shows and this
        // list goes GONE.
        int itemCount = getAdapter().getItemCount();
        if (mEmptyView != null) {
            //如果是BaseQuickAdapter且开启了滚动加载更多，那么减少一个
            int count = getAdapter() instanceof BaseQuickAdapter && isPullUpload ? itemCount - 1 : itemCount;
            //如果Header算在EmptyView范围内，减去Header的数量
            count = mEmptyHeader && getAdapter() instanceof BaseQuickAdapter ? count -
                    ((BaseQuickAdapter) getAdapter()).getHeaderLayoutCount() : count;
            boolean isEmpty = count <= 0;
            mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            RecyclerViewWithEmptyAndLoadMore.this.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }

        // Runs even without an empty view and takes the raw count minus headers and footers,
        // without the load-more adjustment. For example, one header, no footers and one row give
        // 0, which hides the footer loading layout.
        if (getAdapter() instanceof BaseQuickAdapter) {
            itemCount = itemCount - ((BaseQuickAdapter) getAdapter()).getHeaderLayoutCount() -
                    ((BaseQuickAdapter) getAdapter()).getFooterLayoutCount();
            if (itemCount == 0) {
                mPullToRefreshRecyclerView.getFooterLoadingLayout().setVisibility(View.GONE);
            } else {
                mPullToRefreshRecyclerView.getFooterLoadingLayout().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Range-changed and moved events are not overridden, so they trigger no check.
     */
    private AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            //数据整体变化时使用
            super.onChanged();
            onCheckIfEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            //局部更新，添加条目时使用
            super.onItemRangeInserted(positionStart, itemCount);
            onCheckIfEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            //删除条目时使用
            super.onItemRangeRemoved(positionStart, itemCount);
            onCheckIfEmptyView();
        }
    };

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        // Checks at once so that an empty view set after the adapter gets the right visibility.
        onCheckIfEmptyView();
    }

    /**
     * 判断是否为空时是否把Header算在Empty范围内
     */
    public void setEmptyHeader(boolean emptyHeader) {
        mEmptyHeader = emptyHeader;
    }
}
