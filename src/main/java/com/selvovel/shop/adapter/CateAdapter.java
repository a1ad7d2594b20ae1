/*
 * Shows a list of category names in which one row, tracked by position, is marked as selected with
 * a white background and a visible highlight view, while all other rows stay transparent with the
 * highlight hidden.
 */
package com.selvovel.shop.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenCate;
import com.selvovel.shop.R;

import java.util.List;

public class CateAdapter extends BaseQuickAdapter<OpenCate, BaseViewHolder> {

    /**
     * Layout position of the selected row, so the first row starts selected.
     */
    private int mSelectPosition = 0;

    public CateAdapter(@Nullable List<OpenCate> data) {
        super(R.layout.adapter_cate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenCate item) {
        helper.setText(R.id.name, item.getName());
        FrameLayout container = helper.getView(R.id.container);
        // Background and highlight are both set on every bind, because recycled holders would
        // otherwise keep the selected look of an earlier row.
        container.setBackgroundColor(mSelectPosition == helper.getLayoutPosition() ? Color.WHITE : Color.TRANSPARENT);
        helper.getView(R.id.highlight).setVisibility(mSelectPosition == helper.getLayoutPosition() ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the position without redrawing anything, so the caller must notify the adapter for
     * the new selection to appear.
     */
    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }
}
