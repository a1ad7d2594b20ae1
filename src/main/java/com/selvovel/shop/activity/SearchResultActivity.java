/*
 * Shows the results of a goods search: launcherSearch puts the query text and an int type into the
 * Intent under class-name keys, and onInitValue reads them back, shows the query, and loads one
 * ShopFragment into the ViewPager. Tapping the query opens SearchGoodsActivity again with the same
 * range and closes this screen.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selvovel.shop.R;
import com.selvovel.shop.adapter.TabPagerAdapter;
import com.selvovel.shop.fragment.BaseFragment;
import com.selvovel.shop.fragment.ShopFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */
public class SearchResultActivity extends BaseActivity {

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        String search = getIntent().getStringExtra(SearchResultActivity.class.getSimpleName());

        TextView tvSearch = findViewById(R.id.search);
        tvSearch.setText(search);

        // Falls back to 1 when the Intent carries no int under this key.
        final int range = getIntent().getIntExtra(SearchGoodsActivity.class.getSimpleName(), 1);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchResultActivity.this, SearchGoodsActivity.class)
                        .putExtra(SearchGoodsActivity.class.getSimpleName(), range));
                // Finishing here means the new search screen replaces this one instead of stacking
                // on top of it.
                finish();
            }
        });

        View back =findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The range is passed as text, so 2 becomes "2".
        ShopFragment shopFragment = ShopFragment.newShopFragment(null, String.valueOf(range), search);

        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(shopFragment);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
    }

    /**
     * These keys must match the ones onInitValue reads, and type comes back there as range.
     */
    public static void launcherSearch(BaseActivity context, String search, int type) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(SearchGoodsActivity.class.getSimpleName(), type);
        intent.putExtra(SearchResultActivity.class.getSimpleName(), search);
        context.startActivity(intent);
    }

    @Override
    public boolean isShowTitleBar() {
        // The layout supplies its own back view, so the shared title bar is hidden.
        return false;
    }
}
