/*
 * Lists map places with a title and a built-up address, and marks exactly one chosen place with a
 * check icon. Loading new data selects its first place; setSelectData changes the choice and
 * redraws every row.
 */
package com.selvovel.shop.adapter;

import androidx.annotation.Nullable;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;
import com.selvovel.shop.R;

import java.util.List;

public class ListStopMapAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    private PoiItem mSelectData;

    public ListStopMapAdapter(@Nullable List<PoiItem> data) {
        super(R.layout.adapter_list_stop_map_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item) {
        helper.setText(R.id.name, item.getTitle());
        // The address parts are joined with no separators, for example province, city, district
        // and snippet run straight into one string.
        helper.setText(R.id.address, item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet());
        MaterialMenuView checked = helper.getView(R.id.checked);
        // Selection is matched by reference, so an equal place from a different list object is not
        // shown as checked.
        if (item == mSelectData) {
            checked.setVisible(true);
            checked.setState(MaterialMenuDrawable.IconState.CHECK);
        } else {
            checked.setVisible(false);
        }
    }

    @Override
    public void setNewData(@Nullable List<PoiItem> data) {
        super.setNewData(data);
        // A null or empty list leaves the previous selection in place, even though that place is
        // no longer listed.
        if (data != null && data.size() > 0)
            mSelectData = data.get(0);
    }

    public PoiItem getSelectData() {
        return mSelectData;
    }

    public void setSelectData(PoiItem mSelectData) {
        this.mSelectData = mSelectData;
        notifyDataSetChanged();
    }
}
