/*
 * Draws one of three line icons (arrow, cross or check) centred in its bounds with a single
 * round-capped stroke paint. The icon square is the smaller of mIconSize and the bounds' width and
 * height, so it shrinks in small bounds but never grows past mIconSize. The state, colour, alpha
 * and colour-filter setters call invalidateSelf, so the host redraws. When the drawable is hidden
 * through Drawable.setVisible, draw paints nothing.
 */
package com.pelrono.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 返回、关闭、选中图标，用线条画出
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        ARROW, X, CHECK
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIconSize;
    private IconState mIconState = IconState.ARROW;

    public MaterialMenuDrawable(int iconSize, float strokeWidth) {
        this.mIconSize = iconSize;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(Color.BLACK);
    }

    public void setIconState(IconState state) {
        this.mIconState = state;
        invalidateSelf();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }
        Rect bounds = getBounds();
        // Half the side of the icon square. For example, with an icon size of 48 and bounds of
        // 100x40, half is 20, giving a 40px square centred in the bounds.
        float half = Math.min(mIconSize, Math.min(bounds.width(), bounds.height())) / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float left = cx - half;
        float right = cx + half;
        float top = cy - half;
        float bottom = cy + half;
        switch (mIconState) {
            case ARROW:
                // Arrow: a horizontal shaft across the whole square, then two head strokes from
                // the left tip to the top and bottom edges at the centre x.
                canvas.drawLine(left, cy, right, cy, mPaint);
                canvas.drawLine(left, cy, cx, top, mPaint);
                canvas.drawLine(left, cy, cx, bottom, mPaint);
                break;
            case X:
                // Cross: the two diagonals of the square.
                canvas.drawLine(left, top, right, bottom, mPaint);
                canvas.drawLine(left, bottom, right, top, mPaint);
                break;
            case CHECK:
                // Check: the corner sits 0.7·half right of the left edge and 0.4·half above the
                // bottom. For example, with half 20 the corner is at left+14, bottom-8, and the
                // long stroke ends at the right edge, top+8.
                float x = left + half * 0.7f;
                float y = bottom - half * 0.4f;
                canvas.drawLine(left, cy, x, y, mPaint);
                canvas.drawLine(x, y, right, top + half * 0.4f, mPaint);
                break;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as TRANSLUCENT because only the strokes are painted and the rest of the bounds
        // stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic width and height are both mIconSize, even though draw may use a smaller
        // square.
        return mIconSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mIconSize;
    }
}
