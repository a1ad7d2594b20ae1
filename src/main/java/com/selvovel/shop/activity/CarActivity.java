/*
 * Hosts a CarFragment built with newCarFragment(true) in R.id.container, with no title bar and a
 * translucent status bar in place of the base white one.
 */
package com.selvovel.shop.activity;

import com.jaeger.library.StatusBarUtil;
import com.selvovel.shop.R;
import com.selvovel.shop.fragment.CarFragment;

public class CarActivity extends BaseActivity {
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, CarFragment.newCarFragment(true)).commit();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }
}
