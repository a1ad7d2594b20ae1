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
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        String key = getIntent().getStringExtra(SearchResultActivity.class.getSimpleName());
        TextView textView = findViewById(R.id.search);
        textView.setText(key);
        int range = getIntent().getIntExtra(SearchGoodsActivity.class.getSimpleName(), 1);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchResultActivity.this, SearchGoodsActivity.class)
                        .putExtra(SearchGoodsActivity.class.getSimpleName(), range));
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ShopFragment fragment = ShopFragment.newShopFragment(null, String.valueOf(range), key);
        List<BaseFragment> list = new ArrayList<>();
        list.add(fragment);
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new TabPagerAdapter(getSupportFragmentManager(), list));
    }

    public static void launcherSearch(BaseActivity context, String key, int range) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(SearchGoodsActivity.class.getSimpleName(), range);
        intent.putExtra(SearchResultActivity.class.getSimpleName(), key);
        context.startActivity(intent);
    }

}
