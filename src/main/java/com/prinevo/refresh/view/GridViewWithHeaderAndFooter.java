/*
 * A GridView that can show full-width footer views after its data. setAdapter wraps the caller's
 * adapter in FooterViewGridAdapter, which appends invisible placeholder cells to complete the last
 * data row and then gives each footer a row of its own: the footer in the first cell, placeholders
 * after it. Each footer sits in a FooterLayout that measures to the grid's content width, so it
 * draws across the whole row. Adding or removing a footer, or a change in column count, calls
 * notifyDataSetChanged so the wrapper recomputes positions.
 */
package com.prinevo.refresh.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以添加Footer的GridView：每个Footer独占一行，宽度为整个GridView
 */
public class GridViewWithHeaderAndFooter extends GridView {
    /**
     * Footer wrappers in display order; wrapper i is shown in footer row i.
     */
    private final List<FooterLayout> mFooterLayouts = new ArrayList<>();
    private FooterViewGridAdapter mFooterAdapter;
    /**
     * Column count from the last measure; starts at 0, so the first measure with a real count
     * refreshes the footer layout.
     */
    private int mLastNumColumns;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addFooterView(View v) {
        FooterLayout footerLayout = new FooterLayout(getContext());
        footerLayout.addView(v);
        // With no adapter yet, the footer is counted once setAdapter creates the wrapper.
        mFooterLayouts.add(footerLayout);
        if (mFooterAdapter != null) {
            mFooterAdapter.notifyDataSetChanged();
        }
    }

    public boolean removeFooterView(View v) {
        for (FooterLayout footerLayout : mFooterLayouts) {
            // Matches by identity against the one child each wrapper holds.
            if (footerLayout.getChildAt(0) == v) {
                footerLayout.removeView(v);
                // Returning right after removing keeps the loop from going on over the changed
                // list.
                mFooterLayouts.remove(footerLayout);
                if (mFooterAdapter != null) {
                    mFooterAdapter.notifyDataSetChanged();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mFooterAdapter != null) {
            // Unregisters the old wrapper from its adapter so that adapter's changes no longer
            // refresh this grid.
            mFooterAdapter.release();
        }
        // A null adapter stays null; the footer list is kept for the next adapter.
        mFooterAdapter = adapter != null ? new FooterViewGridAdapter(adapter) : null;
        super.setAdapter(mFooterAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 列数变化后占位的数量也变化
        if (getNumColumns() != mLastNumColumns) {
            mLastNumColumns = getNumColumns();
            if (mFooterAdapter != null && !mFooterLayouts.isEmpty()) {
                mFooterAdapter.notifyDataSetChanged();
            }
        }
    }

    private int columns() {
        // getNumColumns can be 0 or negative before layout; clamping to 1 keeps the modulo and
        // division in the adapter from dividing by zero.
        return Math.max(1, getNumColumns());
    }

    /**
     * 包着Footer，宽度为GridView的内容宽度
     */
    private class FooterLayout extends FrameLayout {
        FooterLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's measured width minus its horizontal padding instead of the cell
            // width offered, so the footer spans every column.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * 补齐一行的空格子，高度与同一行前一个格子相同
     */
    private static class PlaceholderView extends View {
        PlaceholderView(Context context) {
            super(context);
            // INVISIBLE rather than GONE, so the cell still takes up space.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Copies the height of the previous child so the row stays even; when it is the grid's
            // first child its height is 0.
            int height = 0;
            if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                int index = parent.indexOfChild(this);
                if (index > 0) {
                    height = parent.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * 数据之后：补齐最后一行的占位，然后每个Footer一行（Footer在行首，后面是占位）
     */
    private class FooterViewGridAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        /**
         * Passes the wrapped adapter's change events on, so the grid refreshes when the data
         * changes.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        FooterViewGridAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        private int paddingCount() {
            // Example: 7 items in 3 columns leaves rest 1, so 2 placeholders fill the third row.
            // There is no padding when no footer exists or the last row is full.
            int rest = mAdapter.getCount() % columns();
            return mFooterLayouts.isEmpty() || rest == 0 ? 0 : columns() - rest;
        }

        @Override
        public int getCount() {
            if (mFooterLayouts.isEmpty()) {
                return mAdapter.getCount();
            }
            // Example: 7 items, 3 columns, 2 footers gives 7 + 2 + (2 - 1) * 3 + 1 = 13; positions
            // 7-8 are padding, 9 and 12 are footers, 10-11 placeholders. The trailing 1 means the
            // last footer row has no placeholders after it.
            return mAdapter.getCount() + paddingCount() + (mFooterLayouts.size() - 1) * columns() + 1;
        }

        @Override
        public boolean isEmpty() {
            // Emptiness follows the data only; footers and placeholders do not count.
            return mAdapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Footer and placeholder positions are disabled, so this is false once any footer
            // exists.
            return mFooterLayouts.isEmpty() && mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            // Only data positions can be enabled, so footers and placeholders take no clicks.
            return position < mAdapter.getCount() && mAdapter.isEnabled(position);
        }

        @Override
        public Object getItem(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Footer and placeholder positions report id -1.
            return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // Adds no view type of its own, because extra positions use
            // ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which the list's recycler does not recycle.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int count = mAdapter.getCount();
            if (position < count) {
                return mAdapter.getView(position, convertView, parent);
            }
            // Offset counts positions after data and padding. Example above: position 12 gives 12
            // - 7 - 2 = 3, and 3 % 3 == 0, so it shows footer 3 / 3 = 1.
            int offset = position - count - paddingCount();
            if (offset >= 0 && offset % columns() == 0) {
                return mFooterLayouts.get(offset / columns());
            }
            // Padding positions (negative offset) and the rest of each footer row get a new
            // placeholder; convertView is not reused.
            return new PlaceholderView(parent.getContext());
        }
    }
}
