/*
 * Shows a list of cities under sticky section headers, grouping rows by the first character of
 * each city's getFirst() value. Each row shows the city name from adapter_city, and the header for
 * a run of rows shows the full getFirst() text.
 */
package com.selvovel.shop.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.work.api.open.model.client.OpenCity;
import com.selvovel.shop.R;

import java.util.List;

public class CityAdapter extends BaseQuickAdapter<OpenCity, BaseViewHolder> implements
        StickyRecyclerHeadersAdapter<BaseViewHolder> {

    public CityAdapter(List<OpenCity> data) {
        super(R.layout.adapter_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenCity item) {
        helper.setText(R.id.name, item.getName());
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the char code of that first character, so 'B' gives 66. Adjacent cities
        // sharing it get one header, a null item gives 0, and getFirst() must be non-empty.
        OpenCity item = getItem(position);
        if (item != null) {
            return item.getFirst().charAt(0);
        }
        return 0;
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The header root view is itself the TextView that onBindHeaderViewHolder casts and fills.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recycler_section, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder helper, int position) {
        OpenCity item = getItem(position);
        if (item != null) {
            ((TextView) helper.itemView).setText(item.getFirst());
        }
    }
}
