/*
 * Base activity that wraps one list, grid, scroll, recycler or web view in a pull-to-refresh
 * container and connects network results to it. A subclass first calls one of the create methods,
 * which stores the wrapper in a single shared field. The getters, setMore, setEmptyView and
 * doPullRefreshing then act on whichever wrapper was created last. They return null or do nothing
 * when that wrapper is of another type or none exists yet. When a response arrives, onResult ends
 * both refresh directions, stamps the time label and reapplies the stored has-more flag. The three
 * boolean hooks can be overridden to switch pull-down, pull-up and tap-to-reload on or off.
 */
package com.pelrono.android;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.PullToRefreshAgentWebView;
import com.prinevo.refresh.PullToRefreshBase;
import com.prinevo.refresh.PullToRefreshGridView;
import com.prinevo.refresh.PullToRefreshListView;
import com.prinevo.refresh.PullToRefreshRecyclerView;
import com.prinevo.refresh.PullToRefreshScrollView;
import com.prinevo.refresh.PullToRefreshWebView;
import com.prinevo.refresh.listener.ILoadingLayout;
import com.prinevo.refresh.view.AgentWebViewLoadMore;
import com.prinevo.refresh.view.GridViewWithHeaderAndFooter;
import com.prinevo.refresh.view.RecyclerViewWithEmptyAndLoadMore;
import com.pelrono.listener.PullHomeWorkListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings({"all"})
public class PullToRefreshActivity extends BaseHomeActivity implements
        PullToRefreshBase.OnRefreshListener, PullHomeWorkListener {
    // Holds the wrapper made by the most recent create call; each create call replaces it, so only
    // one refreshable view per activity is tracked.
    private PullToRefreshBase mPullToRefreshBase;
    // Set once an empty view has been attached; both setEmptyView overloads return early while it
    // is non-null, so later calls with another layout are ignored.
    private View mEmptyView;
    // Last has-more flag; it starts true and is reapplied to the wrapper after every result in
    // onResult, so once a subclass sets it false it stays false across later loads until set
    // again.
    private boolean isMore = true;

    /**
     * @return true 可以下啦刷新，false 不可以下拉刷新
     */
    public boolean isPullDownLoad() {
        return true;
    }

    /**
     * @return true 可以上啦加载，false 不可以上啦加载
     */
    public boolean isPullUpLoad() {
        return true;
    }

    // Overridable hook; when true, setEmptyView makes the empty view clickable and a tap calls
    // onEmptyReloadListener.
    public boolean isEmptyReload() {
        return true;
    }

    public PullToRefreshListView createRefreshListView() {
        return createRefreshListView(null);
    }

    public PullToRefreshListView createRefreshListView(ListView lv) {
        mPullToRefreshBase = new PullToRefreshListView(this, lv);
        setListener(mPullToRefreshBase);
        // Pull loading is switched off and only scroll loading follows isPullUpLoad, so the list
        // uses a single bottom-loading mode.
        mPullToRefreshBase.setPullLoadEnabled(false);
        mPullToRefreshBase.setScrollLoadEnabled(isPullUpLoad());
        return (PullToRefreshListView) mPullToRefreshBase;
    }

    public PullToRefreshGridView createRefreshGridView() {
        return createRefreshGridView(null);
    }

    public PullToRefreshGridView createRefreshGridView(GridView gv) {
        mPullToRefreshBase = new PullToRefreshGridView(this, gv);
        setListener(mPullToRefreshBase);
        // Only a GridViewWithHeaderAndFooter gets scroll loading; a plain GridView, including the
        // null default, gets pull loading instead and its scroll-loading setting is left
        // untouched.
        if (gv instanceof GridViewWithHeaderAndFooter) {
            mPullToRefreshBase.setPullLoadEnabled(false);// 使用自定义的Footer
            mPullToRefreshBase.setScrollLoadEnabled(isPullUpLoad());
        } else {
            mPullToRefreshBase.setPullLoadEnabled(isPullUpLoad());
        }
        return (PullToRefreshGridView) mPullToRefreshBase;
    }

    public PullToRefreshScrollView createRefreshScrollView() {
        return createRefreshScrollView(null);
    }

    public PullToRefreshScrollView createRefreshScrollView(ScrollView sv) {
        mPullToRefreshBase = new PullToRefreshScrollView(this, sv);
        setListener(mPullToRefreshBase);
        // Scroll, web and agent web wrappers enable both scroll and pull loading from the same
        // isPullUpLoad flag.
        mPullToRefreshBase.setScrollLoadEnabled(isPullUpLoad());
        mPullToRefreshBase.setPullLoadEnabled(isPullUpLoad());
        return (PullToRefreshScrollView) mPullToRefreshBase;
    }

    public PullToRefreshRecyclerView createRefreshRecyclerView() {
        return createRefreshRecyclerView(null);
    }

    public PullToRefreshRecyclerView createRefreshRecyclerView(RecyclerView rv) {
        mPullToRefreshBase = new PullToRefreshRecyclerView(this, rv);
        setListener(mPullToRefreshBase);
        // Unlike the other wrappers, the recycler wrapper never has its pull-loading setting
        // changed here.
        mPullToRefreshBase.setScrollLoadEnabled(isPullUpLoad());
        ((PullToRefreshRecyclerView) mPullToRefreshBase)
                .setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(
                            RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(
                            RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Fresco image loading is paused while a finger drags the list and resumed
                        // once the list is idle; settling changes nothing, so the pipeline stays
                        // paused through a fling until the list stops.
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_IDLE: //恢复图片加载
                                Fresco.getImagePipeline().resume();
                                break;
                            case RecyclerView.SCROLL_STATE_DRAGGING: //暂停图片加载
                                Fresco.getImagePipeline().pause();
                                break;
                            case RecyclerView.SCROLL_STATE_SETTLING:
                                break;
                            default:
                                break;
                        }
                    }
                });
        return (PullToRefreshRecyclerView) mPullToRefreshBase;
    }

    public PullToRefreshWebView createRefreshWebView() {
        return createRefreshWebView(null);
    }

    public PullToRefreshWebView createRefreshWebView(WebView wv) {
        mPullToRefreshBase = new PullToRefreshWebView(this, wv);
        setListener(mPullToRefreshBase);
        mPullToRefreshBase.setScrollLoadEnabled(isPullUpLoad());
        mPullToRefreshBase.setPullLoadEnabled(isPullUpLoad());
        return (PullToRefreshWebView) mPullToRefreshBase;
    }

    public PullToRefreshAgentWebView createRefreshAgentWebView() {
        mPullToRefreshBase = new PullToRefreshAgentWebView(this);
        setListener(mPullToRefreshBase);
        mPullToRefreshBase.setScrollLoadEnabled(isPullUpLoad());
        mPullToRefreshBase.setPullLoadEnabled(isPullUpLoad());
        return (PullToRefreshAgentWebView) mPullToRefreshBase;
    }

    // Shared setup for every create method: registers this activity as the refresh listener,
    // applies the background_color resource and gates pull-down with isPullDownLoad.
    private void setListener(PullToRefreshBase pull) {
        pull.setOnRefreshListener(this);
        pull.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color));
        pull.setPullRefreshEnabled(isPullDownLoad());
    }

    public ListView getListView() {
        // Returns null unless the current wrapper is a list; otherwise the overload below also
        // turns off header and footer dividers and the scrollbar on every call.
        return mPullToRefreshBase instanceof PullToRefreshListView ? getListView((PullToRefreshListView) mPullToRefreshBase) : null;
    }

    public ListView getListView(PullToRefreshListView refreshListView) {
        ListView listView = refreshListView.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        return listView;
    }

    public GridView getGridView() {
        if (mPullToRefreshBase instanceof PullToRefreshGridView) {
            // The scrollbar is disabled each time the grid is fetched, not only when it is
            // created.
            GridView gridView = (GridView) mPullToRefreshBase.getRefreshableView();
            gridView.setVerticalScrollBarEnabled(false);
            return gridView;
        }
        return null;
    }

    public ScrollView getScrollView() {
        return mPullToRefreshBase instanceof PullToRefreshScrollView ? (ScrollView) mPullToRefreshBase
                .getRefreshableView() : null;
    }

    public RecyclerView getRecyclerView() {
        return mPullToRefreshBase instanceof PullToRefreshRecyclerView ? ((PullToRefreshRecyclerView) mPullToRefreshBase)
                .getRefreshableView() : null;
    }

    public WebView getWebView() {
        return mPullToRefreshBase instanceof PullToRefreshWebView ? ((PullToRefreshWebView) mPullToRefreshBase)
                .getRefreshableView() : null;
    }

    public AgentWebViewLoadMore getAgentWebView() {
        return mPullToRefreshBase instanceof PullToRefreshAgentWebView ? ((PullToRefreshAgentWebView) mPullToRefreshBase)
                .getRefreshableView() : null;
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        // Parent handling runs first; if it throws, the refresh indicators below are not reset.
        super.onResult(request, response);
        onPullComplete(mPullToRefreshBase);
        // Reapplies the stored flag rather than reading anything from the response; subclasses
        // change it through setMore(boolean).
        setMore(isMore);
    }

    // No-op here; a pull-down gesture loads nothing unless a subclass overrides this.
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullDownToRefreshing(float offset, ILoadingLayout.State state) {
    }

    // No-op here; a pull-up or scroll-to-end load does nothing unless a subclass overrides this.
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    public void onPullComplete() {
        onPullComplete(getPullToRefreshBase());
    }

    public void onPullComplete(PullToRefreshBase base) {
        if (base != null) {
            // Wall-clock time in 24-hour form, for example 14:05:09, formatted with the default
            // locale.
            String label = new SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                    .format(new Date());
            // Both directions are completed whichever one was active, so callers need not track
            // which gesture started the load.
            base.onPullUpRefreshComplete();
            base.onPullDownRefreshComplete();
            base.setLastUpdatedLabel(label);
        }
    }

    public void setMore(boolean isMore) {
        this.isMore = isMore;
        setMore(mPullToRefreshBase, isMore);
    }

    public void setMore(PullToRefreshBase base, boolean isMore) {
        // Only list, grid and recycler wrappers take the flag; for scroll or web wrappers, or
        // null, nothing happens here, though setMore(boolean) still stores the field.
        if (base instanceof PullToRefreshListView) {
            ((PullToRefreshListView) base).setHasMoreData(isMore);
        }
        if (base instanceof PullToRefreshGridView) {
            ((PullToRefreshGridView) base).setHasMoreData(isMore);
        }
        if (base instanceof PullToRefreshRecyclerView) {
            ((PullToRefreshRecyclerView) base).setHasMoreData(isMore);
        }
    }

    public void setEmptyView(int layoutId) {
        if (mEmptyView != null) {
            return;
        }
        // Inflated with a null parent, so the root layout's own parameters are dropped;
        // MATCH_PARENT parameters are applied when it is added below.
        setEmptyView(getLayoutInflater().inflate(layoutId, null));
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyView != null) {
            return;
        }
        // Each getter returns null unless it matches the current wrapper, so at most one of the
        // three views passed here is non-null.
        FrameLayout fl = onSetEmptyView(getListView(), getGridView(), getRecyclerView(), getPullToRefreshBase(), isPullUpLoad(), emptyView);
        // With no supported view, nothing is added and mEmptyView stays null, so a later call may
        // try again; the click listener below is then skipped too, because getEmptyView still
        // returns null.
        if (fl != null) {
            fl.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mEmptyView = emptyView;
        }
        if (isEmptyReload() && getEmptyView() != null) {
            getEmptyView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmptyReloadListener();
                }
            });
        }
    }

    // Overridable; the default binds the empty view to the matching view and returns that view's
    // parent cast to FrameLayout. A plain RecyclerView gets no empty-view binding but still has
    // its parent returned.
    public FrameLayout onSetEmptyView(ListView listView, GridView gridView, RecyclerView recyclerView, PullToRefreshBase pullToRefreshBase, boolean isPullUpLoad, View emptyView) {
        FrameLayout fl = null;
        if (listView != null) {
            listView.setEmptyView(emptyView);
            fl = (FrameLayout) listView.getParent();
        }

        if (gridView != null) {
            gridView.setEmptyView(emptyView);
            fl = (FrameLayout) gridView.getParent();
        }

        if (recyclerView != null) {
            if (recyclerView instanceof RecyclerViewWithEmptyAndLoadMore) {
                ((RecyclerViewWithEmptyAndLoadMore) recyclerView).setEmptyView(emptyView);
            }
            fl = (FrameLayout) recyclerView.getParent();
        }
        return fl;
    }


    public View getEmptyView() {
        return mEmptyView;
    }

    public void doPullRefreshing() {
        // Uses a default delay of 100 ms before refreshing starts.
        doPullRefreshing(100);
    }

    public void doPullRefreshing(long delayMillis) {
        // Does nothing until a create method has set the wrapper.
        if (mPullToRefreshBase != null) {
            mPullToRefreshBase.doPullRefreshing(true, delayMillis);
        }
    }

    /**
     * 空数据控间点击重新加载触发
     */
    public void onEmptyReloadListener() {
        // A tap on the empty view is ignored when pull-down refresh is disabled.
        if (isPullDownLoad()) {
            doPullRefreshing();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public PullToRefreshBase getPullToRefreshBase() {
        return mPullToRefreshBase;
    }
}
