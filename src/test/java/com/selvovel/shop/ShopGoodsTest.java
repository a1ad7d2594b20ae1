/*
 * Tests the shop page and the goods page against the test server's seeded data: listing goods by
 * category, search and paging; favouring, calling and sharing a shop; goods pictures, details,
 * comments and the cart badge; the spec dialog for adding to the cart; comment lists; and the
 * favourites list reloading. The helpers chain navigation the way a user would: shop picks a range
 * page on the home tab and opens a shop row, goods opens a row of that shop, and next builds each
 * started screen from the Intent its opener recorded. Server data is changed before a screen loads
 * it, so what the screen shows reflects the change.
 */
package com.selvovel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.selvovel.shop.activity.CarActivity;
import com.selvovel.shop.activity.CollectActivity;
import com.selvovel.shop.activity.CommentListActivity;
import com.selvovel.shop.activity.GoodsDetailActivity;
import com.selvovel.shop.activity.ImageActivity;
import com.selvovel.shop.activity.LoginActivity;
import com.selvovel.shop.activity.MainActivity;
import com.selvovel.shop.activity.ShopDetailActivity;
import com.selvovel.shop.dialog.SpecDialog;
import com.selvovel.shop.fragment.HomeFragment;
import com.selvovel.shop.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopGoodsTest extends ShopTest {

    /** clicks the list row showing the text */
    static void clickRow(View root, String text) {
        // The first shown TextView whose text matches exactly is climbed up to the row's item
        // view, the direct child of the RecyclerView, since that view holds the row's click
        // listener; the text must be inside a RecyclerView row.
        View view = find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        view.performClick();
    }

    static int rows(View root) {
        // Counts the adapter's data list in the first RecyclerView found depth first, so rows
        // loaded but scrolled off screen count too; the adapter must be a BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) find(root, v -> v instanceof RecyclerView)).getAdapter()).getData().size();
    }

    /** the screen that the activity started, built from its Intent */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        // Consumes the recorded Intent and checks its target before building the screen from that
        // same Intent, so the extras the opener set reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume, so its first requests are sent
        // before it is returned.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    MainActivity main(boolean login) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (login) login(main);
        return main;
    }

    /** the shop page from the home tab's row of the shop, on the page of its range */
    ShopDetailActivity shop(MainActivity main, int range, String name) throws Exception {
        // Range 1 is the pager's first page; paging without animation makes the rows of that range
        // load at once.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) ((ViewPager) fragment.getView().findViewById(R.id.pager)).setCurrentItem(range - 1, false);
        }
        await(() -> screen(main).contains(name));
        clickRow(main.getWindow().getDecorView(), name);
        ShopDetailActivity shop = next(main, ShopDetailActivity.class).get();
        // The shop is ready once its name is shown and its goods list has at least one row.
        await(() -> screen(shop).contains(name) && rows(shop.getWindow().getDecorView()) > 0);
        return shop;
    }

    GoodsDetailActivity goods(ShopDetailActivity shop, String name) throws Exception {
        await(() -> screen(shop).contains(name));
        clickRow(shop.getWindow().getDecorView(), name);
        GoodsDetailActivity goods = next(shop, GoodsDetailActivity.class).get();
        await(() -> screen(goods).contains(name));
        return goods;
    }

    /**
     * The cart row most recently added, since the server appends new rows to the end of the array.
     */
    JsonObject lastCartRow() {
        return server.array("carts").get(server.array("carts").size() - 1).getAsJsonObject();
    }

    @Test
    public void shopPageListsItsGoodsByCategorySearchAndPage() throws Exception {
        // Ten copies of goods 1 with ids 701 to 710 make 11 goods in the first category, one more
        // than the first page shows.
        for (int i = 1; i <= 10; i++) {
            JsonObject goods = server.find("goods", "seller_goods_id", 1).deepCopy();
            goods.addProperty("seller_goods_id", 700 + i);
            goods.addProperty("goods_name", "苹果" + i);
            server.array("goods").add(goods);
        }
        ShopDetailActivity shop = shop(main(false), 1, "鲜果园");
        View decor = shop.getWindow().getDecorView();
        await(() -> rows(decor) == 10);
        String page = screen(shop);
        assertTrue(page, page.contains("营业时间：08:00-21:00") && page.contains("历下区泉城路1号") && page.contains("进口水果"));
        assertTrue(page, page.contains("红富士苹果") && !page.contains("泰国榴莲"));
        ((RecyclerView) find(decor, v -> v instanceof RecyclerView)).scrollBy(0, 100000);
        await(() -> rows(decor) == 11);

        TabLayout tabs = shop.findViewById(R.id.tab_layout);
        // The second category has a single goods; going back to the first reloads only its first
        // page of 10.
        tabs.getTabAt(1).select();
        await(() -> rows(decor) == 1 && screen(shop).contains("泰国榴莲"));
        tabs.getTabAt(0).select();
        await(() -> rows(decor) == 10);
        ((EditText) shop.findViewById(R.id.search)).setText("富士");
        await(() -> rows(decor) == 1 && screen(shop).contains("红富士苹果"));

        shop.findViewById(R.id.image).performClick();
        assertTrue("the logo full size", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shopPageFavouriteCallAndShare() throws Exception {
        MainActivity main = main(false);
        ShopDetailActivity shop = shop(main, 1, "鲜果园");
        TextView collect = shop.findViewById(R.id.collect);
        // Not logged in, favouring starts the login screen instead of sending a request.
        collect.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        login(shop);
        collect.performClick();
        await(() -> "已收藏".contentEquals(collect.getText()));
        assertNotNull(server.find("favorites", "seller_id", 1));
        collect.performClick();
        await(() -> "收藏".contentEquals(collect.getText()));
        assertEquals(null, server.find("favorites", "seller_id", 1));
        // The reload result tells the opener of this shop page that its favourites changed.
        assertEquals(Constants.ReloadCode, shadowOf(shop).getResultCode());

        shop.findViewById(R.id.contacts_service).performClick();
        // A dial Intent only opens the dialler with the shop's number filled in.
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:053188880001", dial.getDataString());
        shop.findViewById(R.id.share_goods).performClick();
        // Sharing reaches the share SDK, which logs its refusal because the messaging app is not
        // installed.
        assertTrue(wechatRefused());
    }

    @Test
    public void goodsPageShowsPicturesDetailsCommentsAndBadge() throws Exception {
        GoodsDetailActivity goods = goods(shop(main(true), 1, "鲜果园"), "红富士苹果");
        await(() -> screen(goods).contains("又脆又甜，还会再买"));
        String page = screen(goods);
        assertTrue(page, page.contains("¥6.50/斤") && page.contains("1斤,  起批量为：1") && page.contains("个头不大，味道不错"));
        assertEquals(2, ((ViewPager) find(goods.findViewById(R.id.banner), v -> v instanceof ViewPager)).getAdapter().getCount());
        // Logged in, the badge shows the seeded cart's quantities, 5 in all.
        await(() -> "5".contentEquals(((TextView) goods.findViewById(R.id.car_count)).getText()) && goods.findViewById(R.id.car_count).isShown());

        // The details WebView is the content layout's first child; its tabs reload it with the
        // goods' content page or its parameter page.
        WebView content = (WebView) ((ViewGroup) goods.findViewById(R.id.content_layout)).getChildAt(0);
        assertEquals("https://www.shop.example/goods/1/content.html", shadowOf(content).getLastLoadedUrl());
        ((TabLayout) goods.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals("https://www.shop.example/goods/1/parameter.html", shadowOf(content).getLastLoadedUrl());
    }

    @Test
    public void goodsPageRetailPriceAndClosedShop() throws Exception {
        MainActivity main = main(false);
        GoodsDetailActivity rice = goods(shop(main, 2, "好日子超市"), "五常大米");
        // 5 kg at the platform's 1.20 a kg, and the supply price of one bag
        await(() -> screen(rice).contains("加工费：¥6.0"));
        assertTrue(screen(rice).contains("供货价：¥59.9"));

        // Closing the shop on the server before its page opens means the loaded shop data is
        // closed.
        server.find("sellers", "seller_id", 1).addProperty("open_status", 0);
        GoodsDetailActivity apple = goods(shop(main, 1, "鲜果园"), "红富士苹果");
        apple.findViewById(R.id.add_car).performClick();
        assertEquals("店家休息中", ShadowToast.getTextOfLatestToast());
        // A closed shop shows the toast and never adds the spec dialog.
        assertEquals(null, apple.getSupportFragmentManager().findFragmentByTag("spec"));
    }

    SpecDialog spec(GoodsDetailActivity goods) throws Exception {
        goods.findViewById(R.id.add_car).performClick();
        // A single idle lets the dialog's fragment transaction commit, so it can be found by its
        // tag; null means no dialog was shown.
        await(() -> true);
        return (SpecDialog) goods.getSupportFragmentManager().findFragmentByTag("spec");
    }

    @Test
    public void chooseSpecAndQuantityAndAddToCart() throws Exception {
        GoodsDetailActivity goods = goods(shop(main(false), 1, "绿叶蔬菜店"), "有机菠菜");
        SpecDialog dialog = spec(goods);
        dialog.getView().findViewById(R.id.submit).performClick();
        // The dialog stays open behind the login screen, so the same dialog is used after logging
        // in.
        assertEquals("behind the login gate", LoginActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
        login(goods);

        TextView number = dialog.getView().findViewById(R.id.number);
        // The quantity starts at the goods' batch of 2, and removing one is refused below it.
        assertEquals("2", number.getText().toString());
        dialog.getView().findViewById(R.id.del).performClick();
        assertEquals("not under the batch", "2", number.getText().toString());
        dialog.getView().findViewById(R.id.add).performClick();
        // The total is for 3 units after adding one.
        assertEquals("9.60", ((TextView) dialog.getView().findViewById(R.id.all_price)).getText().toString());
        dialog.getView().findViewById(R.id.submit).performClick();
        await(() -> server.array("carts").size() == 3);
        assertEquals(3, lastCartRow().get("seller_goods_id").getAsInt());
        assertEquals(3, lastCartRow().get("quantity").getAsInt());
        // The badge adds the new quantity: 5 + 3 = 8.
        await(() -> "8".contentEquals(((TextView) goods.findViewById(R.id.car_count)).getText()));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());

        // 收单: a take-up unit and its number
        SpecDialog again = spec(goods);
        View view = again.getView();
        // This button switches the dialog to take-up units, listed once they are loaded.
        view.findViewById(R.id.btn_sd).performClick();
        await(() -> visibleTexts(view).contains("50斤") && visibleTexts(view).contains("确定"));
        ((View) find(view, v -> v instanceof TextView && "50斤".contentEquals(((TextView) v).getText())).getParent()).performClick();
        view.findViewById(R.id.sdadd).performClick();
        view.findViewById(R.id.submit).performClick();
        await(() -> "10".contentEquals(((TextView) goods.findViewById(R.id.car_count)).getText()));
        JsonObject row = lastCartRow();
        // A take-up row stores its unit id and the number of units instead of a plain quantity; 8
        // + 2 gives the badge 10.
        assertEquals(1, row.get("is_get").getAsInt());
        assertEquals(2, row.get("seller_goods_get_id").getAsInt());
        assertEquals(2, row.get("quantity").getAsInt());
        goods.findViewById(R.id.tab_car).performClick();
        CarActivity cart = CartTest.next(goods, CarActivity.class).get();
        await(() -> screen(cart).contains("红富士苹果"));
        // The cart's take-up view lists the units of its take-up rows.
        cart.findViewById(R.id.btn_sd).performClick();
        await(() -> screen(cart).contains("50斤"));
    }

    @Test
    public void allCommentsOfAGoodsPaged() throws Exception {
        // Ten copies of comment 602 with numbered contents make the goods have 12 comments, two
        // more than a first page.
        for (int i = 0; i < 10; i++) {
            JsonObject comment = server.find("comments", "comment_id", 602).deepCopy();
            comment.addProperty("content", "第" + i + "条评价");
            server.array("comments").add(comment);
        }
        GoodsDetailActivity goods = goods(shop(main(false), 1, "鲜果园"), "红富士苹果");
        await(() -> screen(goods).contains("第9条评价"));
        goods.findViewById(R.id.comment_more).performClick();
        CommentListActivity list = next(goods, CommentListActivity.class).get();
        View decor = list.getWindow().getDecorView();
        await(() -> rows(decor) == 10);
        assertTrue(screen(list).contains("红富士苹果"));
        RecyclerView comments = (RecyclerView) find(decor, v -> v instanceof RecyclerView);
        comments.scrollBy(0, 100000);
        // Scrolling to the end loads the second page, bringing the list to all 12; a second scroll
        // brings the seeded comment on screen.
        await(() -> rows(decor) == 12);
        comments.scrollBy(0, 100000);
        await(() -> screen(list).contains("又脆又甜，还会再买"));

        // Started with its last argument true, the list shows another set of comments for the same
        // goods.
        CommentListActivity.launcherCommentList(list, 1, "阳光玫瑰葡萄", true);
        CommentListActivity ecbuy = next(list, CommentListActivity.class).get();
        await(() -> screen(ecbuy).contains("拼团很划算，葡萄很新鲜"));
    }

    @Test
    public void commentPicturesFullScreen() throws Exception {
        GoodsDetailActivity goods = goods(shop(main(false), 1, "鲜果园"), "红富士苹果");
        RecyclerView comments = goods.findViewById(R.id.comment_view);
        // Comments load after the page, so the test waits for the first comment row whose picture
        // list is shown.
        await(() -> find(comments, v -> v.getId() == R.id.image_view && v.isShown()) != null);
        RecyclerView images = (RecyclerView) find(comments, v -> v.getId() == R.id.image_view && v.isShown());
        assertEquals(2, images.getAdapter().getItemCount());
        // Opening the second of two pictures starts the viewer on it, which it shows as 2/2.
        images.getChildAt(1).findViewById(R.id.image).performClick();

        ImageActivity image = next(goods, ImageActivity.class).get();
        assertTrue(screen(image), screen(image).contains("2/2"));
        ViewPager pager = (ViewPager) find(image.findViewById(R.id.banner), v -> v instanceof ViewPager);
        // Clicking the shown page closes the viewer.
        pager.getChildAt(0).performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    public void favouriteShopsOpenAndReloadAfterUnfavouring() throws Exception {
        MainActivity main = main(true);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // The fourth bottom tab holds the entry to the favourites list, which shows only the
        // seeded favourite shop.
        main.findViewById(R.id.collect_layout).performClick();
        CollectActivity collect = next(main, CollectActivity.class).get();
        await(() -> screen(collect).contains("绿叶蔬菜店"));
        assertFalse(screen(collect).contains("鲜果园"));

        clickRow(collect.getWindow().getDecorView(), "绿叶蔬菜店");
        // Peeking keeps the Intent recorded, so next can still consume it, while the test keeps a
        // copy to answer the request with.
        Intent opened = shadowOf(collect).peekNextStartedActivityForResult().intent;
        ShopDetailActivity shop = next(collect, ShopDetailActivity.class).get();
        TextView button = shop.findViewById(R.id.collect);
        await(() -> "已收藏".contentEquals(button.getText()));
        button.performClick();
        await(() -> "收藏".contentEquals(button.getText()));
        shop.finish();
        // Handing back the shop page's result code, the reload code set when unfavouring, makes
        // the list reload without the shop.
        shadowOf(collect).receiveResult(opened, shadowOf(shop).getResultCode(), null);
        await(() -> !screen(collect).contains("绿叶蔬菜店"));
    }
}
