/*
 * Reserves and paints a 2-pixel vertical strip at the right edge of RecyclerView items, skipping
 * the item that ends a row. Both getItemOffsets and onDraw ask hasDivider, so the space an item is
 * given and the strip drawn for it agree. onDraw paints inside that reserved space, taken from
 * each child's decorated bounds. The Builder only carries the color, which is either resolved from
 * a color resource or left light gray.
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
 * 条目右侧的竖向分割线，最后一列（横向列表的最后一个）不画
 */
public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Width in raw pixels of both the reserved offset and the painted strip; it is not scaled by
     * screen density.
     */
    private static final int SIZE = 2;

    private final Paint mPaint = new Paint();
    /**
     * Reused for every child in onDraw, so drawing a frame allocates no rectangles.
     */
    private final Rect mBounds = new Rect();

    private VerticalDividerItemDecoration(Builder builder) {
        mPaint.setColor(builder.mColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Children without an adapter position, such as items being removed, get no extra space.
        if (position != RecyclerView.NO_POSITION && hasDivider(position, parent)) {
            outRect.set(0, 0, SIZE, 0);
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
            // Adding translationX makes the strip move with an item while it is animated sideways.
            int right = mBounds.right + Math.round(child.getTranslationX());
            // Paints the rightmost SIZE pixels of the decorated bounds, which is the exact space
            // added in getItemOffsets.
            c.drawRect(right - SIZE, mBounds.top, right, mBounds.bottom, mPaint);
        }
    }

    private boolean hasDivider(int position, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            int spanCount = gridLayoutManager.getSpanCount();
            // An item gets a divider unless it reaches the last span. Example with spanCount 3:
            // span index 1, size 1 gives 1 + 1 = 2 < 3, so a divider; span index 2 gives 3 < 3,
            // false, so none. A full-width item (index 0, size 3) never gets one.
            return lookup.getSpanIndex(position, spanCount) + lookup.getSpanSize(position) < spanCount;
        }
        // Other layout managers give every item except the last one a divider; with no adapter
        // itemCount is 0, so no item gets one.
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position < itemCount - 1;
    }

    public static class Builder {
        private final Context mContext;
        private int mColor = Color.LTGRAY;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder colorResId(int colorId) {
            // Resolved right away with the builder's context, so colorId must be a color resource
            // id.
            mColor = ContextCompat.getColor(mContext, colorId);
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
