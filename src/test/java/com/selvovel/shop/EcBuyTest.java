package com.selvovel.shop;

import static com.selvovel.shop.CartTest.next;
import static com.selvovel.shop.CartTest.text;
import static com.selvovel.shop.HomeTest.click;
import static com.selvovel.shop.HomeTest.size;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.selvovel.shop.activity.EcBuyGoodsActivity;
import com.selvovel.shop.activity.EcBuyGoodsInfoActivity;
import com.selvovel.shop.activity.MainActivity;
import com.selvovel.shop.activity.ShopDetailActivity;
import com.selvovel.shop.fragment.SpellFragment;
import com.selvovel.shop.adapter.TabPagerAdapter;
import com.pelrono.fragment.PullToRefreshFragment;
import com.selvovel.shop.factory.AMapManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EcBuyTest extends ShopTest {

    static String screen(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** the group-buy tab's pager */
    static ViewPager spell(MainActivity main) {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SpellFragment) return f.getView().findViewById(R.id.pager);
        }
        return null;
    }

    @Test
    public void groupBuyGoodsByRangeAreaCategoryAndShop() throws Exception {
        for (int i = 1; i <= 11; i++) {
            JsonObject goods = server.find("ecbuy_goods", "ecbuy_goods_id", 1).deepCopy();
            goods.addProperty("ecbuy_goods_id", 800 + i);
            goods.addProperty("goods_name", i == 11 ? "外区葡萄" : "葡萄" + i);
            if (i == 11) goods.addProperty("area_id", 102);
            server.array("ecbuy_goods").add(goods);
            JsonObject info = server.find("ecbuy_goods_info", "ecbuy_goods_id", 1).deepCopy();
            info.addProperty("ecbuy_goods_id", 800 + i);
            server.array("ecbuy_goods_info").add(info);
        }
        HomeTest.locateAt(36.6672, 117.0781);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.getUser_2().getSelectAreaId() == 101);
        ViewPager pager = spell(main);
        PullToRefreshFragment fragment = (PullToRefreshFragment) ((TabPagerAdapter) pager.getAdapter()).getItem(0);
        View page = fragment.getView();
        RecyclerView list = fragment.getRecyclerView();
        try { await(() -> size(list) == 10); } catch (Throwable t) { System.out.println("DBG size=" + size(list) + " texts=" + visibleTexts(page).replace("\n","|") + " shown=" + page.isShown()+ " w=" + page.getWidth()); }
        await(() -> size(list) == 10 && visibleTexts(page).contains("水果拼团") && visibleTexts(page).contains("坚果拼团"));
        list.scrollBy(0, 100000);
        HomeTest.drag((View) list.getParent(), -400);
        await(() -> size(list) == 11);
        assertFalse(visibleTexts(page).contains("外区葡萄"));
        click(page, "坚果拼团");
        await(() -> size(list) == 1 && visibleTexts(list).contains("每日坚果"));
        System.out.println(visibleTexts(page));
        AMapManager.getInstance(RuntimeEnvironment.getApplication()).onStop();
    }
}
