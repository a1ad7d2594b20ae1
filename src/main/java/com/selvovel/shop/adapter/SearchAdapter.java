/*
 * Shows each Search record as one row from the adapter_search layout, with the record's keyword
 * written into the row's name view.
 */
package com.selvovel.shop.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrono.db.model.Search;
import com.selvovel.shop.R;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<Search, BaseViewHolder> {

    public SearchAdapter(@Nullable List<Search> data) {
        super(R.layout.adapter_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Search item) {
        // This runs on every bind, so a recycled row always gets the keyword of the record now at
        // its position.
        helper.setText(R.id.name, item.getKeyword());
    }
}
