/*
 * Builds a pull header or a load-more footer entirely in code: a centered horizontal row holding a
 * small spinner and a column of hint text, plus a last-updated line for headers, placed in a frame
 * of fixed height. setState maps each State to spinner visibility and hint text and ignores
 * repeated states, so the pull container can call it on every drag step. Footers receive resource
 * ids looked up by name, so page layouts can find the footer row and its hint.
 */
package com.prinevo.refresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinevo.refresh.listener.ILoadingLayout;

/**
 * 下拉刷新的头部和上拉加载的底部，布局在代码中构建
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
    /**
     * True builds a header (60dp tall, with a time line); false builds a footer (50dp tall, with
     * ids assigned by name).
     */
    private final boolean mHeader;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;
    /**
     * Created only for headers and stays null for footers, so setLastUpdatedLabel has no effect on
     * a footer.
     */
    private TextView mTimeView;
    /**
     * Starts at NONE so that the constructor's setState(RESET) differs from the current state and
     * is not dropped by the equality check.
     */
    private State mState = State.NONE;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        mHeader = header;
        // Converts dp sizes to pixels, e.g. the 20dp spinner becomes 60px at density 3.
        float density = getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setVisibility(GONE);
        content.addView(mProgressBar, new LinearLayout.LayoutParams((int) (20 * density), (int) (20 * density)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mHintView = new TextView(context);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHintView.setTextColor(Color.GRAY);
        texts.addView(mHintView);
        if (header) {
            mTimeView = new TextView(context);
            mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mTimeView.setTextColor(Color.GRAY);
            // Hidden until setLastUpdatedLabel receives non-empty text.
            mTimeView.setVisibility(GONE);
            texts.addView(mTimeView);
        } else {
            // 页面按这两个id查找底部的布局和提示文字
            setIdByName(content, "footer_view_layout");
            setIdByName(mHintView, "pull_to_load_footer_hint");
        }
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (8 * density);
        content.addView(texts, textParams);

        // The fixed content height decides the measured height, which the container uses both as
        // the pull threshold and as the offset held while refreshing.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, (int) ((header ? 60 : 50) * density)));
        setState(State.RESET);
    }

    /**
     * getIdentifier returns 0 when the app defines no id with that name; the view then keeps its
     * default id.
     */
    private void setIdByName(View view, String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        if (id != 0) {
            view.setId(id);
        }
    }

    @Override
    public void setState(State state) {
        // Only a real transition changes the text and spinner, so calling this on every move event
        // causes no extra work.
        if (mState == state) {
            return;
        }
        mState = state;
        // The spinner shows only in REFRESHING; every other state hides it.
        mProgressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case RELEASE_TO_REFRESH:
                mHintView.setText(mHeader ? "松开后刷新" : "松开加载更多");
                break;
            case REFRESHING:
                mHintView.setText("正在加载...");
                break;
            case NO_MORE_DATA:
                mHintView.setText("没有更多数据了");
                break;
            // Any state not listed above, such as RESET or PULL_TO_REFRESH, shows the idle pull
            // hint for a header or a footer.
            default:
                mHintView.setText(mHeader ? "下拉可以刷新" : "上拉加载更多");
                break;
        }
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        if (mTimeView != null) {
            // The prefix is always added, but an empty or null label hides the line, so no bare
            // prefix is ever visible.
            mTimeView.setText("最后更新时间：" + label);
            mTimeView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        }
    }
}
