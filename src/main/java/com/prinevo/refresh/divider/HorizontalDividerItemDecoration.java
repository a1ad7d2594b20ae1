/*
 * Draws a horizontal bar below RecyclerView items. getItemOffsets reserves mSize pixels under each
 * item that hasDivider accepts, and onDraw paints the bar inside that gap using the item's
 * decorated bounds, so both rely on the same rule. hasDivider skips the last row unless
 * showLastDivider was called; under a GridLayoutManager a row is a span group, so every item in
 * the last group is skipped. The Builder resolves color and size from resources before build.
 */
package com.prinevo.refresh.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 条目下方的横向分割线；默认最后一行不画，showLastDivider()后也画
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Default bar thickness in pixels.
     */
    private static final int DEFAULT_SIZE = 2;

    private final Paint mPaint = new Paint();
    private final int mSize;
    private final boolean mShowLastDivider;
    private final Rect mBounds = new Rect();

    private HorizontalDividerItemDecoration(Builder builder) {
        mPaint.setColor(builder.mColor);
        mSize = builder.mSize;
        mShowLastDivider = builder.mShowLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items without an adapter position get no offset.
        if (position != RecyclerView.NO_POSITION && hasDivider(position, parent)) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !hasDivider(position, parent)) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Adding translationY lets the bar follow an item that is being animated.
            int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            // The bar fills the last mSize pixels of the decorated bounds, which is the gap
            // reserved by getItemOffsets.
            c.drawRect(mBounds.left, bottom - mSize, mBounds.right, bottom, mPaint);
        }
    }

    private boolean hasDivider(int position, RecyclerView parent) {
        if (mShowLastDivider) {
            return true;
        }
        // With no adapter the count is 0.
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            int spanCount = gridLayoutManager.getSpanCount();
            // Compares row indices: with 3 spans, single-span items and 7 items, position 6 is in
            // group 2, so positions 0 to 5 get bars and 6 does not.
            return lookup.getSpanGroupIndex(position, spanCount) < lookup.getSpanGroupIndex(itemCount - 1, spanCount);
        }
        // A linear list gives every item a bar except the last; with 0 items the check is always
        // false.
        return position < itemCount - 1;
    }

    public static class Builder {
        private final Context mContext;
        private int mColor = Color.LTGRAY;
        private int mSize = DEFAULT_SIZE;
        private boolean mShowLastDivider;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The color resource is resolved at call time through the builder's context.
         */
        public Builder colorResId(int colorId) {
            mColor = ContextCompat.getColor(mContext, colorId);
            return this;
        }

        /**
         * getDimensionPixelSize rounds the dimension to whole pixels.
         */
        public Builder sizeResId(int sizeId) {
            mSize = mContext.getResources().getDimensionPixelSize(sizeId);
            return this;
        }

        public Builder showLastDivider() {
            mShowLastDivider = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
