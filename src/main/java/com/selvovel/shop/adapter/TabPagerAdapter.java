/*
 * Serves a given list of fragments as pager pages, one per entry in list order, each titled by its
 * fragment's own title. The activity from setActivity reaches a fragment only when getItem is
 * called, so it should be set before the pager asks for pages.
 */
package com.selvovel.shop.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selvovel.shop.activity.BaseActivity;
import com.selvovel.shop.fragment.BaseFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    /**
     * Null until setActivity runs; getItem passes whatever value this holds at that moment.
     */
    private BaseActivity activity;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public BaseFragment getItem(int position) {
        fragments.get(position).setActivity(activity);
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
