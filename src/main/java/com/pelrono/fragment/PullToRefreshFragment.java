/*
 * A fragment that builds one pull-to-refresh container for a list, grid, scroll, recycler, web or
 * agent web view and sets which pull directions it allows. Most container types are built by the
 * hosting PullToRefreshActivity; the agent web view is built by the fragment itself. The container
 * made most recently is held in one field, and every getter, the empty-view setup and the refresh
 * calls read it, so a create method must run before any of them. Request results go to the
 * activity, which is then told the pull has finished and whether more data remains.
 */
package com.pelrono.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.work.util.SLog;
import com.pelrono.android.PullToRefreshActivity;
import com.pelrono.listener.PullHomeWorkListener;

/**
 * Both pull directions default to on; subclasses override isPullDownLoad and isPullUpLoad, which
 * are read when a container is created and when the empty view is tapped.
 */
public class PullToRefreshFragment extends BaseHomeFragment implements PullHomeWorkListener, PullToRefreshBase.OnRefreshListener{

    /**
     * Cast from the host, so the host must be a PullToRefreshActivity or the cast throws
     * ClassCastException; reassigned in onAttach, onCreate and onResult.
     */
    private PullToRefreshActivity mPullActivity;
    /**
     * Each create call overwrites this, so only the last created container is refreshed, queried
     * or given an empty view.
     */
    private PullToRefreshBase mPullToRefreshBase;
    /**
     * Set only when the activity supplies a layout to hold the empty view; once set, later
     * setEmptyView calls do nothing.
     */
    private View mEmptyView;
    /**
     * Last value given to setMore; starts true and is applied again after every result.
     */
    private boolean isMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already set this; it is read again from getActivity here.
        this.mPullActivity = (PullToRefreshActivity) getActivity();
    }

    @Override
    public boolean isPullDownLoad(){
        return true;
    }

    @Override
    public boolean isPullUpLoad() {
        return true;
    }

    @Override
    public PullToRefreshListView createRefreshListView(){
        return createRefreshListView(null);
    }

    @Override
    public PullToRefreshListView createRefreshListView(ListView listView){
        mPullToRefreshBase = mPullActivity.createRefreshListView(listView);
        mPullToRefreshBase.setOnRefreshListener(this);
        mPullToRefreshBase.setPullLoadEnabled(isPullUpLoad());
        mPullToRefreshBase.setPullRefreshEnabled(isPullDownLoad());
        // A list loads more by pulling up, not by scrolling to the end, so scroll-load is off.
        mPullToRefreshBase.setScrollLoadEnabled(false);
        return (PullToRefreshListView)mPullToRefreshBase;
    }

    @Override
    public PullToRefreshGridView createRefreshGridView(){
        return createRefreshGridView(null);
    }

    @Override
    public PullToRefreshGridView createRefreshGridView(GridView gridView){
        mPullToRefreshBase = mPullActivity.createRefreshGridView(gridView);
        mPullToRefreshBase.setOnRefreshListener(this);
        mPullToRefreshBase.setVerticalScrollBarEnabled(true);
        // A grid with header and footer loads more by scrolling to the end instead of pulling;
        // pull refresh is not set on either branch, so it keeps the library default.
        if(gridView instanceof GridViewWithHeaderAndFooter){
            mPullToRefreshBase.setPullLoadEnabled(false);
            mPullToRefreshBase.setScrollLoadEnabled(isPullUpLoad());
        }else{
            mPullToRefreshBase.setPullLoadEnabled(isPullUpLoad());
        }
        return (PullToRefreshGridView)mPullToRefreshBase;
    }

    @Override
    public PullToRefreshScrollView createRefreshScrollView(){
        return createRefreshScrollView(null);
    }

    @Override
    public PullToRefreshScrollView createRefreshScrollView(ScrollView scrollView){
        mPullToRefreshBase = mPullActivity.createRefreshScrollView(scrollView);
        mPullToRefreshBase.setOnRefreshListener(this);
        mPullToRefreshBase.setVerticalScrollBarEnabled(true);
        mPullToRefreshBase.setPullRefreshEnabled(isPullDownLoad());
        // A scroll view never gets pull-load; loading more relies on scroll-load only.
        mPullToRefreshBase.setScrollLoadEnabled(isPullUpLoad());
        return (PullToRefreshScrollView)mPullToRefreshBase;
    }

    @Override
    public PullToRefreshRecyclerView createRefreshRecyclerView(){
        return createRefreshRecyclerView(null);
    }

    @Override
    public PullToRefreshRecyclerView createRefreshRecyclerView(RecyclerView recyclerView){
        mPullToRefreshBase = mPullActivity.createRefreshRecyclerView(recyclerView);
        mPullToRefreshBase.setOnRefreshListener(this);
        mPullToRefreshBase.setPullRefreshEnabled(isPullDownLoad());
        mPullToRefreshBase.setScrollLoadEnabled(isPullUpLoad());
        return (PullToRefreshRecyclerView)mPullToRefreshBase;
    }

    @Override
    public PullToRefreshWebView createRefreshWebView(){
        return createRefreshWebView(null);
    }

    @Override
    public PullToRefreshWebView createRefreshWebView(WebView webView){
        mPullToRefreshBase = mPullActivity.createRefreshWebView(webView);
        mPullToRefreshBase.setOnRefreshListener(this);
        mPullToRefreshBase.setPullRefreshEnabled(isPullDownLoad());
        mPullToRefreshBase.setScrollLoadEnabled(isPullUpLoad());
        // Web views get both scroll-load and pull-load when pull-up is enabled.
        mPullToRefreshBase.setPullLoadEnabled(isPullUpLoad());
        return (PullToRefreshWebView)mPullToRefreshBase;
    }

    @Override
    public PullToRefreshAgentWebView createRefreshAgentWebView(){
        // Built directly with this fragment rather than through the activity, unlike the other
        // container types.
        mPullToRefreshBase = new PullToRefreshAgentWebView(this);
        mPullToRefreshBase.setOnRefreshListener(this);
        mPullToRefreshBase.setPullRefreshEnabled(isPullDownLoad());
        mPullToRefreshBase.setScrollLoadEnabled(isPullUpLoad());
        mPullToRefreshBase.setPullLoadEnabled(isPullUpLoad());
        return (PullToRefreshAgentWebView)mPullToRefreshBase;
    }



    @Override
    public ListView getListView(){
        // Each getter returns null when the current container is of another type, which lets
        // setEmptyView pass three candidates of which at most one is non-null.
        if(mPullToRefreshBase instanceof PullToRefreshListView)
            return mPullActivity.getListView((PullToRefreshListView)mPullToRefreshBase);
        return null;
    }

    @Override
    public GridView getGridView() {
        if(mPullToRefreshBase instanceof PullToRefreshGridView) {
            GridView gridView = ((GridView) mPullToRefreshBase.getRefreshableView());
            // Every call turns the inner grid's scrollbar off again, even though the container's
            // scrollbar was enabled at creation.
            gridView.setVerticalScrollBarEnabled(false);
            return gridView;
        }
        return null;
    }

    @Override
    public ScrollView getScrollView() {
        if(mPullToRefreshBase instanceof PullToRefreshScrollView) {
            ScrollView scrollView = ((ScrollView) mPullToRefreshBase.getRefreshableView());
            scrollView.setVerticalScrollBarEnabled(false);
            return scrollView;
        }
        return null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        if(mPullToRefreshBase instanceof PullToRefreshRecyclerView) {
            RecyclerView recyclerView = ((PullToRefreshRecyclerView) mPullToRefreshBase).getRefreshableView();
            recyclerView.setVerticalScrollBarEnabled(false);
            // Also removes the overscroll glow from the recycler view.
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            return recyclerView;
        }
        return null;
    }

    @Override
    public WebView getWebView() {
        if(mPullToRefreshBase instanceof PullToRefreshWebView) {
            WebView webView = ((WebView) mPullToRefreshBase.getRefreshableView());
            webView.setVerticalScrollBarEnabled(false);
            return webView;
        }
        return null;
    }

    @Override
    public AgentWebViewLoadMore getAgentWebView() {
        if(mPullToRefreshBase instanceof PullToRefreshAgentWebView)
            return ((PullToRefreshAgentWebView)mPullToRefreshBase).getRefreshableView();
        return null;
    }

    @Override
    public void onEmptyReloadListener() {
        // A tap on the empty view refreshes only when pull-down is allowed.
        if(isPullDownLoad())
            doPullRefreshing();
    }

    @Override
    public boolean isEmptyReload() {
        return true;
    }

    @Override
    public void onPullDownToRefreshing(float percent, ILoadingLayout.State state) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Read again because the fragment may have been detached; getActivity then returns null
        // and the else branch logs instead of forwarding.
        this.mPullActivity = (PullToRefreshActivity) getActivity();
        if(mPullActivity != null)
        {
            mPullActivity.onResult(request, response);
            // Ends the refresh animation on the current container after the activity has handled
            // the data.
            mPullActivity.onPullComplete(mPullToRefreshBase);
        }else{
            SLog.e("pullToRefreshActivity null...");
        }
        // Re-applies the stored flag, so the activity's more-data state follows the last setMore
        // call after each result.
        setMore(isMore);
    }

    public void setMore(boolean more) {
        this.isMore = more;
        // With no activity the flag is still stored and takes effect at the next onResult.
        if(mPullActivity != null)
            mPullActivity.setMore(mPullToRefreshBase, more);
    }

    public void setEmptyView(int emptyViewId){
        // Inflated with no parent, so the root's XML layout params are dropped; setEmptyView gives
        // it MATCH_PARENT params when adding it.
        setEmptyView(mPullActivity.getLayoutInflater().inflate(emptyViewId, null));
    }

    public void setEmptyView(View emptyView) {
        // Guard so the empty view is added at most once.
        if(this.mEmptyView != null)
            return;

        // The activity chooses where to place the empty view from whichever view getter is
        // non-null; a null result leaves mEmptyView null, so a later call can try again.
        FrameLayout emptyLayout = mPullActivity.onSetEmptyView(getListView(), getGridView(), getRecyclerView(), getPullToRefreshBase(), isPullUpLoad(), emptyView);
        if(emptyLayout != null) {
            emptyLayout.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mEmptyView = emptyView;
        }

        // The click listener is attached only when the view was actually added.
        if(isEmptyReload() && getEmptyView() != null){
            getEmptyView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmptyReloadListener();
                }
            });
        }
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void doPullRefreshing() {
        // Default delay of 500 ms before the refresh starts.
        doPullRefreshing(500);
    }

    public void doPullRefreshing(long delay) {
        // Requires a create method to have run first, since mPullToRefreshBase is otherwise null.
        this.mPullToRefreshBase.doPullRefreshing(true, delay);
    }

    public PullToRefreshBase getPullToRefreshBase() {
        return mPullToRefreshBase;
    }

    public void onPullComplete() {
        // Unlike onResult, this does not check the activity for null.
        mPullActivity.onPullComplete(getPullToRefreshBase());
    }

    public void setActivity(PullToRefreshActivity pullToRefreshActivity){
        // Lets a caller supply the activity directly, replacing the one taken from the host.
        this.mPullActivity = pullToRefreshActivity;
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so the activity reference exists from the earliest
        // lifecycle step.
        mPullActivity = (PullToRefreshActivity) activity;
    }

}
