/*
 * Builds a tabbed screen where each title in the home_tab string array gets a tab and a
 * SpellChildrenFragment, created with that title and its 1-based position as a string. onInitView
 * must run before onInitValue, because onInitValue uses the tab layout and pager looked up there.
 * The pager shows the children through TabPagerAdapter, and the tab layout follows the pager;
 * selecting a tab or resuming the screen makes children request their data.
 */
package com.selvovel.shop.fragment;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpellFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    private TabLayout mTabLayout;
    private List<BaseFragment> mShopFragments;
    private ViewPager mPager;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mTabLayout = findViewById(R.id.tab_layout);
        mPager = findViewById(R.id.pager);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        String[] tabTitle = getResources().getStringArray(R.array.home_tab);
        mShopFragments = new ArrayList<>();
        // Index i is also the pager position, so the child at list index 0 receives position "1",
        // index 1 receives "2", and so on.
        for (int i = 0; i < tabTitle.length; i++) {
            String item = tabTitle[i];
            TabLayout.Tab newTab = mTabLayout.newTab();
            mTabLayout.addTab(newTab);
            BaseFragment fragment = SpellChildrenFragment.newSpellFragment(item, String.valueOf(i + 1));
            mShopFragments.add(fragment);
        }
        // Keeps up to three pages on each side of the current one alive, so with four tabs every
        // child stays created while swiping.
        mPager.setOffscreenPageLimit(3);
        TabPagerAdapter tabAdapter = new TabPagerAdapter(getChildFragmentManager(), mShopFragments);
        mPager.setAdapter(tabAdapter);
        mTabLayout.setupWithViewPager(mPager);
        mTabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab position maps straight to the list index, and the cast holds because onInitValue
        // fills the list only with SpellChildrenFragment instances.
        SpellChildrenFragment fragment = (SpellChildrenFragment) mShopFragments.get(tab.getPosition());
        fragment.requestData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every child, not only the visible page.
        for (BaseFragment baseFragment : mShopFragments) {
            if (baseFragment instanceof SpellChildrenFragment) {
                SpellChildrenFragment fragment = (SpellChildrenFragment) baseFragment;
                fragment.requestData();
            }
        }
    }
}
