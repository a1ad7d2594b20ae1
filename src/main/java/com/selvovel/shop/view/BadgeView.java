/*
 * TextView styled as a small badge: a rounded colored background with bold white 12sp text, hidden
 * when created. Position and margins are written into the view's own layout params by
 * applyLayoutParams, which only acts once the view has margin layout params; gravity is set only
 * under FrameLayout params. show and hide switch visibility, with an optional fade-in.
 */
package com.selvovel.shop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：红底白字的小圆角数字，放在父布局的一角
 */
public class BadgeView extends TextView {
    /**
     * Codes for setBadgePosition. Any other value acts as bottom-right: for 0, left and top are
     * both false and it is not center.
     */
    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;
    private static final int POSITION_CENTER = 5;

    private int mPosition = POSITION_TOP_RIGHT;
    private int mHorizontalMargin;
    private int mVerticalMargin;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        // 8 dp in pixels; at density 3 the radius is 24 pixels.
        background.setCornerRadius(8 * density);
        background.setColor(Color.parseColor("#CCFF0000"));
        setBackground(background);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        // The int overload is in sp.
        setTextSize(12);
        setGravity(Gravity.CENTER);
        // 5 dp of padding left and right, none above or below, so the height follows the text.
        int padding = (int) (5 * density);
        setPadding(padding, 0, padding, 0);
        // Starts GONE; callers must call show to display it.
        setVisibility(GONE);
    }

    public void setBadgePosition(int position) {
        mPosition = position;
        applyLayoutParams();
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        mHorizontalMargin = horizontal;
        mVerticalMargin = vertical;
        applyLayoutParams();
    }

    public void show(boolean animate) {
        // Fades only when the badge is not already visible, so repeated show calls do not replay
        // the animation.
        if (animate && getVisibility() != VISIBLE) {
            AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(200);
            startAnimation(fadeIn);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void applyLayoutParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before layout params exist, or when they lack margins, nothing is applied; the stored
        // values are used on the next setter call.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
        boolean left = mPosition == POSITION_TOP_LEFT || mPosition == POSITION_BOTTOM_LEFT;
        boolean top = mPosition == POSITION_TOP_LEFT || mPosition == POSITION_TOP_RIGHT;
        if (mPosition == POSITION_CENTER) {
            lp.setMargins(0, 0, 0, 0);
        } else {
            // Margins go only on the two sides that touch the chosen corner. Example: TOP_RIGHT
            // with horizontal 10 and vertical 5 gives left 0, top 5, right 10, bottom 0.
            lp.setMargins(left ? mHorizontalMargin : 0, top ? mVerticalMargin : 0,
                    left ? 0 : mHorizontalMargin, top ? 0 : mVerticalMargin);
        }
        // Under other parents only the margins apply, since gravity is a FrameLayout param.
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = mPosition == POSITION_CENTER ? Gravity.CENTER
                    : (left ? Gravity.LEFT : Gravity.RIGHT) | (top ? Gravity.TOP : Gravity.BOTTOM);
        }
        // Setting the params again makes the parent lay the badge out with the new values.
        setLayoutParams(lp);
    }
}
