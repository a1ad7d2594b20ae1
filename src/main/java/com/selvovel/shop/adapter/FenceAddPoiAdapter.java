/*
 * Fills each row of a place-suggestion list with the tip's name and its district.
 */
package com.selvovel.shop.adapter;

import androidx.annotation.Nullable;

import com.amap.api.services.help.Tip;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvovel.shop.R;

import java.util.List;

public class FenceAddPoiAdapter extends BaseQuickAdapter<Tip, BaseViewHolder> {

    public FenceAddPoiAdapter(@Nullable List<Tip> data) {
        super(R.layout.adapter_fence_add_poi, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Tip item) {
        helper.setText(R.id.name, item.getName());
        // The district goes in its own text view under the same row as the name.
        helper.setText(R.id.district, item.getDistrict());
    }
}
