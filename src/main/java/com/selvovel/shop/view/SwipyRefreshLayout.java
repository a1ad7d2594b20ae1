/*
 * Lets the user drag the first child past its scroll limits to start a refresh or a load.
 * onInterceptTouchEvent records the press point and takes over the gesture once startDrag fixes a
 * direction. onTouchEvent then moves the content by half the drag distance and shows a spinner at
 * the matching edge. On a release past the trigger distance, the content is held at that distance
 * and setRefreshing(true) blocks further drags before the listener is called. The caller must
 * later call setRefreshing(false) to hide the spinner and animate the content back.
 */
package com.selvovel.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 上下两个方向拖动的刷新容器：包住一个可滚动的子 View，
 * 内容在顶部时下拉触发 onRefresh，在底部时上拉触发 onLoad
 */
public class SwipyRefreshLayout extends FrameLayout {
    private static final int TOP = 0;
    private static final int BOTTOM = 1;

    private final ProgressBar mProgressBar;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private int mDirection = -1;
    private float mDownY;

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        // This is 64 dp of content offset. Because onTouchEvent halves the finger travel, the
        // finger must move 128 dp, which is 384 px at density 3.
        mTriggerDistance = (int) (64 * density);
        mProgressBar = new ProgressBar(context);
        int size = (int) (36 * density);
        mProgressBar.setLayoutParams(new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mProgressBar.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The spinner is added after the inflated children, so the content stays at index 0 and
        // the spinner draws above it.
        addView(mProgressBar);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing) {
            // The spinner goes to the bottom only while the current drag is upward; an outside
            // call made with no drag shows it at the top.
            showProgress(mDirection == BOTTOM ? BOTTOM : TOP);
        } else {
            mDirection = -1;
            mProgressBar.setVisibility(GONE);
            View content = getContent();
            if (content != null) {
                content.animate().translationY(0).setDuration(200).start();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDirection = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once startDrag fixes a direction, returning true takes the rest of the gesture
                // away from the child.
                return startDrag(ev.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null || mRefreshing) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDirection = -1;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDirection == -1 && !startDrag(dy)) {
                    return true;
                }
                // The offset is clamped to the chosen side and halved. A 300 px pull down gives
                // 150, and moving back above the press point gives 0.
                float offset = (mDirection == TOP ? Math.max(0, dy) : Math.min(0, dy)) / 2;
                content.setTranslationY(offset);
                showProgress(mDirection);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = mDirection;
                if (direction != -1 && Math.abs(content.getTranslationY()) >= mTriggerDistance && mListener != null) {
                    content.setTranslationY(direction == TOP ? mTriggerDistance : -mTriggerDistance);
                    // This is set before the callback, so a listener that calls
                    // setRefreshing(false) straight away still resets the view.
                    setRefreshing(true);
                    if (direction == TOP) {
                        mListener.onRefresh(direction);
                    } else {
                        mListener.onLoad(direction);
                    }
                } else {
                    setRefreshing(false);
                }
                return true;
        }
        return true;
    }

    private boolean startDrag(float dy) {
        View content = getContent();
        if (mRefreshing || content == null) {
            return false;
        }
        // canScrollVertically(-1) returning false means the content is already at its top; only
        // then does a pull beyond the touch slop pick TOP. BOTTOM is picked the same way at the
        // bottom.
        if (dy > mTouchSlop && !content.canScrollVertically(-1)) {
            mDirection = TOP;
        } else if (dy < -mTouchSlop && !content.canScrollVertically(1)) {
            mDirection = BOTTOM;
        }
        // A direction picked earlier is never cleared here, so later moves of any size keep the
        // drag going.
        return mDirection != -1;
    }

    private void showProgress(int direction) {
        LayoutParams lp = (LayoutParams) mProgressBar.getLayoutParams();
        lp.gravity = (direction == BOTTOM ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL;
        mProgressBar.setLayoutParams(lp);
        mProgressBar.setVisibility(VISIBLE);
    }

    private View getContent() {
        // Child 0 counts as content only when at least two children exist, that is, the spinner
        // plus the content.
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    public interface OnRefreshListener {
        void onRefresh(int direction);

        void onLoad(int direction);
    }
}
