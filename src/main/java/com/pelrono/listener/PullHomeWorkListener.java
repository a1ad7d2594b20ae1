/*
 * Contract shared by pull-to-refresh pages. It has flags for pull-down loading, pull-up loading
 * and reloading on an empty state. For each supported scrolling view (list, grid, scroll,
 * recycler, web and agent web view) it has a factory that puts the view into its pull-to-refresh
 * container, and a getter for the inner view. The factories either create a new inner view or wrap
 * one passed in, and onEmptyReloadListener is the callback for reloading from the empty state.
 */
package com.pelrono.listener;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevo.refresh.PullToRefreshAgentWebView;
import com.prinevo.refresh.PullToRefreshGridView;
import com.prinevo.refresh.PullToRefreshListView;
import com.prinevo.refresh.PullToRefreshRecyclerView;
import com.prinevo.refresh.PullToRefreshScrollView;
import com.prinevo.refresh.PullToRefreshWebView;
import com.prinevo.refresh.view.AgentWebViewLoadMore;

/**
 * 下拉刷新页面（Activity、Fragment）共有的方法
 */
public interface PullHomeWorkListener {

    boolean isPullDownLoad();

    boolean isPullUpLoad();

    boolean isEmptyReload();

    PullToRefreshListView createRefreshListView();

    PullToRefreshListView createRefreshListView(ListView listView);

    PullToRefreshGridView createRefreshGridView();

    PullToRefreshGridView createRefreshGridView(GridView gridView);

    PullToRefreshScrollView createRefreshScrollView();

    PullToRefreshScrollView createRefreshScrollView(ScrollView scrollView);

    PullToRefreshRecyclerView createRefreshRecyclerView();

    PullToRefreshRecyclerView createRefreshRecyclerView(RecyclerView recyclerView);

    PullToRefreshWebView createRefreshWebView();

    PullToRefreshWebView createRefreshWebView(WebView webView);

    /**
     * The agent web view is the only kind that has just the no-argument factory and no overload
     * that wraps an existing view.
     */
    PullToRefreshAgentWebView createRefreshAgentWebView();

    ListView getListView();

    GridView getGridView();

    ScrollView getScrollView();

    RecyclerView getRecyclerView();

    WebView getWebView();

    AgentWebViewLoadMore getAgentWebView();

    void onEmptyReloadListener();
}
