/*
 * Lays the header out above its own top edge and the footer below its bottom edge, with the
 * wrapped content in between, and reveals them by scrolling itself: a negative scrollY shows the
 * header and a positive one shows the footer. Touch handling takes over a drag only when the
 * content sits at the matching edge, moves by the finger distance divided by 2.5, and on release
 * either starts a refresh or load or animates back. mPullDownState and mPullUpState track the two
 * sides; REFRESHING stays set until the caller invokes onPullDownRefreshComplete or
 * onPullUpRefreshComplete. Loading triggered by scrolling goes through loadMoreIfEnd and fires the
 * same onPullUpToRefresh callback, using whichever footer getFooterLoadingLayout returns.
 */
package com.prinevo.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.prinevo.refresh.listener.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载的基类：头部、可刷新的View、底部竖直排列，头部和底部在可见区域之外，拉动时滚动出来
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        /**
         * 下拉松手后刷新
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * 上拉松手后或滚动到底部时加载更多
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * 下拉过程中，percent为拉出的距离与头部高度之比
         */
        void onPullDownToRefreshing(float percent, State state);
    }

    /**
     * Duration in milliseconds of every animated scroll, both snapping back and settling at a
     * loading offset.
     */
    private static final int SCROLL_DURATION = 150;
    /**
     * Finger travel is divided by this, so a 100px drag moves the header 40px.
     */
    private static final float OFFSET_RADIO = 2.5f;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * Minimum finger movement before a drag is taken away from the children.
     */
    private final int mTouchSlop;
    private OnRefreshListener<T> mRefreshListener;
    /**
     * Pull-down refresh is on by default; pull-up loading and scroll loading are off, and more
     * data is assumed.
     */
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    private boolean mHasMoreData = true;
    /**
     * REFRESHING here is what isPullRefreshing tests, and it blocks a second refresh from
     * starting.
     */
    private State mPullDownState = State.NONE;
    private State mPullUpState = State.NONE;
    /**
     * Y of the last handled event; each move measures its delta from here and then updates it.
     */
    private float mLastMotionY;
    /**
     * Once true, the rest of the gesture is intercepted without rechecking, until UP or CANCEL
     * clears it.
     */
    private boolean mIsHandledTouchEvent;
    /**
     * At most one animation runs; any new animated scroll or drag cancels the previous one.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context, T refreshableView) {
        super(context);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = refreshableView;
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Children are added header, wrapper, footer, but onLayout positions them itself instead
        // of using LinearLayout stacking.
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 列表停止滚动在底部时加载更多
     */
    protected void loadMoreOnIdle(AbsListView listView) {
        // setOnScrollListener keeps a single listener, so this replaces any listener already set
        // on the list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ListAdapter adapter = view.getAdapter();
                // Checked only when scrolling comes to rest over a non-empty adapter;
                // loadMoreIfEnd then checks the flags and the bottom edge.
                if (scrollState == SCROLL_STATE_IDLE && adapter != null && !adapter.isEmpty()) {
                    loadMoreIfEnd();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 向下滚动到底部时加载更多
     */
    protected void loadMoreOnScroll(View view) {
        // Replaces any scroll change listener already set on the view.
        view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only downward content scrolls (scrollY growing) can start loading; upward
                // scrolls are ignored.
                if (scrollY > oldScrollY) {
                    loadMoreIfEnd();
                }
            }
        });
    }

    /**
     * @return 可刷新的View已在顶部，可以下拉
     */
    protected boolean isReadyForPullDown() {
        // Direction -1 asks whether the content can still scroll up; if it cannot, it is at the
        // top.
        return !getRefreshableView().canScrollVertically(-1);
    }

    /**
     * @return 可刷新的View已在底部，可以上拉
     */
    protected boolean isReadyForPullUp() {
        return !getRefreshableView().canScrollVertically(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Header and footer are measured with unspecified height so they report their natural
        // size, which becomes the pull threshold and offset, without taking space from the
        // content.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderLayout.measure(childWidthSpec, unspecified);
        mFooterLayout.measure(childWidthSpec, unspecified);
        int height;
        // With no height limit this view takes the content's natural height plus padding;
        // otherwise the content gets exactly the height left after padding.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            mRefreshableViewWrapper.measure(childWidthSpec, unspecified);
            height = mRefreshableViewWrapper.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
            mRefreshableViewWrapper.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(
                    Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        // Both edges are outside the visible area at scrollY 0: a 60px header with no top padding
        // spans -60 to 0 and is fully shown once scrollY reaches -60.
        mHeaderLayout.layout(left, top - mHeaderLayout.getMeasuredHeight(), right, top);
        mRefreshableViewWrapper.layout(left, top, right, bottom);
        mFooterLayout.layout(left, bottom, right, bottom + mFooterLayout.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both pull directions off, every touch goes straight to the children.
        if (!mPullRefreshEnabled && !mPullLoadEnabled) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }
        // Once a drag is taken over, every later event of the gesture goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mLastMotionY = event.getY();
            mIsHandledTouchEvent = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float deltaY = event.getY() - mLastMotionY;
            // A move counts once it passes the touch slop measured from the down point, or at once
            // when a header or footer is already partly out, so a partly pulled view can be
            // grabbed again.
            if (Math.abs(deltaY) > mTouchSlop || getScrollY() != 0) {
                mLastMotionY = event.getY();
                // Intercepts only if the drag can move the header or footer; otherwise the
                // children keep the gesture.
                mIsHandledTouchEvent = canPullDown(deltaY) || canPullUp(deltaY);
            }
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPullRefreshEnabled && !mPullLoadEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                // Returning true on DOWN keeps the remaining events of a gesture that no child
                // consumed.
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                mLastMotionY = event.getY();
                if (canPullDown(deltaY)) {
                    // Pull-down is checked first, so while the header is out the footer is never
                    // moved in the same step.
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    return true;
                }
                if (canPullUp(deltaY)) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    return true;
                }
                // Neither side can move, so this gesture's moves are no longer treated as handled.
                mIsHandledTouchEvent = false;
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsHandledTouchEvent = false;
                // The sign of scrollY picks the side on release: a header pulled past its height
                // starts a refresh, otherwise it snaps back; the footer follows the same rule.
                if (getScrollY() < 0) {
                    if (mPullDownState == State.RELEASE_TO_REFRESH) {
                        startRefreshing(true);
                    } else {
                        resetHeaderLayout();
                    }
                } else if (getScrollY() > 0) {
                    if (mPullUpState == State.RELEASE_TO_REFRESH) {
                        startLoading(mFooterLayout);
                    } else {
                        resetFooterLayout();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private boolean canPullDown(float deltaY) {
        // Needs the top edge and either the header already out, so upward drags can push it back,
        // or a downward move of more than half a pixel.
        return mPullRefreshEnabled && isReadyForPullDown() && (getScrollY() < 0 || deltaY > 0.5f);
    }

    private boolean canPullUp(float deltaY) {
        return mPullLoadEnabled && isReadyForPullUp() && (getScrollY() > 0 || deltaY < -0.5f);
    }

    private void pullHeaderLayout(float delta) {
        cancelScrollAnimator();
        // An upward move that would pass scrollY 0 stops at 0 instead of revealing the footer: at
        // scrollY -10 a delta of -16 gives 6, which is at least 0, so the view scrolls to 0.
        if (delta < 0 && getScrollY() - delta >= 0) {
            scrollTo(0, 0);
            return;
        }
        // Negative scroll opens the header, so a delta of 40 becomes scrollBy(0, -40); the int
        // cast drops fractions, so a 0.8px delta moves nothing.
        scrollBy(0, -(int) delta);
        int pulled = -getScrollY();
        int headerHeight = mHeaderLayout.getMeasuredHeight();
        // While a refresh runs the state stays REFRESHING; pulling further only moves the view.
        if (!isPullRefreshing()) {
            // With a 60px header, 61px pulled gives RELEASE_TO_REFRESH and 60px or less gives
            // PULL_TO_REFRESH.
            mPullDownState = pulled > headerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            mHeaderLayout.setState(mPullDownState);
        }
        if (mRefreshListener != null) {
            // The percent is pulled over header height, e.g. 30 of 60 gives 0.5, and 0 when the
            // header has no height; it is also reported while refreshing.
            mRefreshListener.onPullDownToRefreshing(headerHeight > 0 ? pulled / (float) headerHeight : 0, mPullDownState);
        }
    }

    private void pullFooterLayout(float delta) {
        cancelScrollAnimator();
        // Mirror of the header clamp: a downward move that would pass scrollY 0 stops at 0 instead
        // of revealing the header.
        if (delta > 0 && getScrollY() - delta <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        if (!isPullLoading()) {
            // The footer side is positive, so scrollY is compared with the footer height directly;
            // no progress callback is sent for the footer.
            mPullUpState = getScrollY() > mFooterLayout.getMeasuredHeight() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            mFooterLayout.setState(mPullUpState);
        }
    }

    private void resetHeaderLayout() {
        if (isPullRefreshing()) {
            // With a refresh outstanding, the header settles fully shown instead of hiding.
            smoothScrollTo(-mHeaderLayout.getMeasuredHeight());
        } else {
            mPullDownState = State.RESET;
            mHeaderLayout.setState(State.RESET);
            smoothScrollTo(0);
        }
    }

    private void resetFooterLayout() {
        if (isPullLoading()) {
            smoothScrollTo(mFooterLayout.getMeasuredHeight());
        } else {
            mPullUpState = State.RESET;
            // Outside loading the footer shows its idle hint or the no-more-data text, depending
            // on mHasMoreData.
            mFooterLayout.setState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
            smoothScrollTo(0);
        }
    }

    private void startRefreshing(boolean smoothScroll) {
        // Ensures one onPullDownToRefresh per refresh until onPullDownRefreshComplete resets the
        // state.
        if (isPullRefreshing()) {
            return;
        }
        mPullDownState = State.REFRESHING;
        mHeaderLayout.setState(State.REFRESHING);
        if (smoothScroll) {
            smoothScrollTo(-mHeaderLayout.getMeasuredHeight());
        } else {
            cancelScrollAnimator();
            // Without animation the header jumps straight to fully shown.
            scrollTo(0, -mHeaderLayout.getMeasuredHeight());
        }
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading(LoadingLayout footer) {
        if (isPullLoading()) {
            return;
        }
        mPullUpState = State.REFRESHING;
        footer.setState(State.REFRESHING);
        // Only the container's own footer is scrolled into view; a footer returned by a subclass
        // only changes its state.
        if (footer == mFooterLayout) {
            smoothScrollTo(mFooterLayout.getMeasuredHeight());
        }
        // Fires for both a pull-up release and a scroll-to-end load.
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    /**
     * 滚动到底部时调用：开启了滚动加载且还有更多数据时开始加载
     */
    protected void loadMoreIfEnd() {
        // All four conditions must hold; mPullLoadEnabled is not consulted, so scroll loading
        // works with pull-up turned off.
        if (mScrollLoadEnabled && mHasMoreData && !isPullLoading() && isReadyForPullUp()) {
            startLoading(getFooterLoadingLayout());
        }
    }

    private void smoothScrollTo(int y) {
        cancelScrollAnimator();
        // Already at the target offset, so no animation is started.
        if (getScrollY() == y) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets an absolute position, so cancelling leaves the view wherever the
                // last frame put it.
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    private void cancelScrollAnimator() {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
    }

    /**
     * 延时后开始下拉刷新：显示头部并回调onPullDownToRefresh
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        // startRefreshing ignores the call if a refresh is already running when the delay ends.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing(smoothScroll);
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        // Has no effect unless a refresh is outstanding, so extra calls change nothing.
        if (isPullRefreshing()) {
            mPullDownState = State.RESET;
            mHeaderLayout.setState(State.RESET);
            smoothScrollTo(0);
        }
    }

    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            mPullUpState = State.RESET;
            State footerState = mHasMoreData ? State.RESET : State.NO_MORE_DATA;
            // Both the container's footer and the current footer are updated, since loading may
            // have been shown in either one.
            mFooterLayout.setState(footerState);
            getFooterLoadingLayout().setState(footerState);
            // Scrolls back only when the container's footer is pulled out; a load started by
            // scrolling leaves scrollY unchanged.
            if (getScrollY() > 0) {
                smoothScrollTo(0);
            }
        }
    }

    public boolean isPullRefreshing() {
        return mPullDownState == State.REFRESHING;
    }

    public boolean isPullLoading() {
        return mPullUpState == State.REFRESHING;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    /**
     * @param hasMoreData false时底部显示没有更多数据，滚动到底部不再加载
     */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        // During a load the footer keeps REFRESHING; the new value appears when
        // onPullUpRefreshComplete runs.
        if (!isPullLoading()) {
            getFooterLoadingLayout().setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
        }
    }

    protected boolean hasMoreData() {
        return mHasMoreData;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    /**
     * @return 当前使用的加载更多布局，子类在列表内加了底部时返回列表内的
     */
    public LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }
}
