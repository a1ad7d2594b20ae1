/*
 * View that hosts a MaterialMenuDrawable. It measures to a 48dp square by default and draws a 16dp
 * icon with a 2dp stroke. The drawable's bounds are set to the padded area on every draw. Because
 * the view is registered as the drawable's callback and verifyDrawable recognises the drawable,
 * the drawable's invalidateSelf calls redraw this view.
 */
package com.pelrono.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 显示 {@link MaterialMenuDrawable} 的控件
 */
public class MaterialMenuView extends View {

    private final MaterialMenuDrawable mDrawable;
    private final int mDefaultSize;

    public MaterialMenuView(Context context) {
        this(context, null);
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultSize = dp2px(48);
        // A 16dp icon inside a 48dp view leaves a margin around the icon; the stroke width is 2dp.
        mDrawable = new MaterialMenuDrawable(dp2px(16), dp2px(2));
        // Without this callback, the drawable's invalidateSelf calls would not reach the view.
        mDrawable.setCallback(this);
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        mDrawable.setIconState(state);
    }

    public void setColor(int color) {
        mDrawable.setColor(color);
    }

    /**
     * @param visible false 不画图标（控件仍占位）
     */
    public void setVisible(boolean visible) {
        // Hiding the drawable does not change measurement, so the view keeps its space. The
        // explicit invalidate forces a redraw, so draw sees the new visibility flag.
        mDrawable.setVisible(visible, false);
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == mDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses the 48dp default when the size is unspecified, takes an exact size as
        // given, and caps the default at an at-most limit.
        setMeasuredDimension(resolveSize(mDefaultSize, widthMeasureSpec), resolveSize(mDefaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds are recomputed on every draw, so changes to size or padding take effect without a
        // separate size hook.
        mDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mDrawable.draw(canvas);
    }

    private int dp2px(float dp) {
        // Truncates after scaling, for example 2dp at density 1.5 gives 3px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
