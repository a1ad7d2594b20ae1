/*
 * Pages through a fixed list of prepared views, adding a page's view to the pager when it is
 * needed and removing it again when it is dropped.
 */
package com.selvovel.shop.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

    private List<View> mList = new ArrayList<View>();

    public MyPagerAdapter(List<View> viewList) {
        // The list passed in replaces the empty default, so later changes to it change the pages.
        this.mList = viewList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container,
                                  int position) {
        View view = mList.get(position);
        container.addView(view);
        // The view itself is returned as the page key, which isViewFromObject then compares by
        // reference.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        // The view is looked up by position rather than taken from the key object.
        container.removeView(mList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
