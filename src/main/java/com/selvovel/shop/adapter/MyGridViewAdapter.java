/*
 * Supplies category cells to a classic AdapterView grid, each showing the category's image and
 * name. Tapping a cell opens ShopListActivity with the range given at construction, the category
 * name and the category id. Each cell stores its position as its view tag, and the one shared
 * click listener reads that tag to find which category was tapped.
 */
package com.selvovel.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.work.api.open.model.client.OpenCategory;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.ShopListActivity;

import java.util.ArrayList;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;

    /**
     * Passed unchanged to every launched ShopListActivity under the "range" extra.
     */
    private String range;
    //在adapter中传递数据
    private List<OpenCategory> itemData = new ArrayList<>();

    public MyGridViewAdapter(Context mContext, List<OpenCategory> list, String range) {
        this.mContext = mContext;
        // The caller's list replaces the default empty list and is kept by reference, not copied.
        this.itemData = list;
        this.range = range;
    }

    @Override
    public int getCount() {
        return itemData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh cell is inflated on every call; convertView is never reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);
        ImageView iv = view.findViewById(R.id.iv);
        TextView tv = view.findViewById(R.id.tv);
        // With an empty URL no load starts, and the image view keeps whatever the layout defines.
        if (!TextUtils.isEmpty(itemData.get(position).getFile_url())) {
            Glide.with(mContext).load(itemData.get(position).getFile_url()).error(R.mipmap.linshitup)
                    .placeholder(R.mipmap.linshitup).into(iv);
        }


        tv.setText(itemData.get(position).getName());
        // The tag links a click back to the data: onClick casts it to Integer to index itemData.
        view.setTag(position);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The category id goes under the key ShopListActivity.class.getSimpleName(), which is
        // "ShopListActivity".
        mContext.startActivity(new Intent(mContext, ShopListActivity.class)
                .putExtra("range", range)
                .putExtra("name", itemData.get((Integer) v.getTag()).getName())
                .putExtra(ShopListActivity.class.getSimpleName(), itemData.get((Integer) v.getTag()).getId()));
    }
}
