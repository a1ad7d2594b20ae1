/*
 * Tests the group-buy screens under Robolectric: the two range pages of the group-buy tab, a goods
 * page with its open groups, buying alone, joining or opening a group, and the orders that follow.
 * The helpers follow the app's navigation. spell() switches the bottom bar and pager and returns
 * the range page, goodsPage() opens a goods page from it, submit() confirms the spec dialog and
 * returns the cashier it starts, and payWithAlipay() pays there. buy() instead creates orders
 * straight through the session, and orders(), list() and button() open and read the order tabs.
 * With no seeded orders, the orders a test creates are read as 1 and 2 in the order they were
 * made.
 */
package com.selvovel.shop;

import static com.selvovel.shop.CartTest.clickDialog;
import static com.selvovel.shop.CartTest.next;
import static com.selvovel.shop.HomeTest.click;
import static com.selvovel.shop.HomeTest.size;
import static com.selvovel.shop.ShopGoodsTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.pelrono.fragment.PullToRefreshFragment;
import com.selvovel.shop.activity.CashierActivity;
import com.selvovel.shop.activity.CommentActivity;
import com.selvovel.shop.activity.EcBuyGoodsActivity;
import com.selvovel.shop.activity.EcBuyGoodsInfoActivity;
import com.selvovel.shop.activity.LoginActivity;
import com.selvovel.shop.activity.MainActivity;
import com.selvovel.shop.activity.OrderActivity;
import com.selvovel.shop.activity.PayResultActivity;
import com.selvovel.shop.activity.ShopDetailActivity;
import com.selvovel.shop.adapter.TabPagerAdapter;
import com.selvovel.shop.dialog.BaseDialog;
import com.selvovel.shop.factory.AMapManager;
import com.selvovel.shop.fragment.SpellFragment;
import com.work.api.open.XinShop;
import com.work.api.open.model.CreateOrderReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EcBuyTest extends ShopTest {

    @Before
    public void noOrders() {
        withoutSeededOrders();
    }

    /** the page of the range (0 生鲜, 1 超市) on the group-buy tab */
    static PullToRefreshFragment spell(MainActivity main, int range) {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        // Moves the pager inside the SpellFragment to the range index without animation and
        // returns that page from its adapter; returns null if no SpellFragment is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof SpellFragment)) continue;
            ViewPager pager = f.getView().findViewById(R.id.pager);
            pager.setCurrentItem(range, false);
            return (PullToRefreshFragment) ((TabPagerAdapter) pager.getAdapter()).getItem(range);
        }
        return null;
    }

    EcBuyGoodsInfoActivity goodsPage(MainActivity main, int range, String name) throws Exception {
        // Waits for the name on the range page, taps its row and builds the goods page that the
        // tap started, then waits until that page shows the same name.
        View page = spell(main, range).getView();
        await(() -> visibleTexts(page).contains(name));
        clickRow(page, name);
        EcBuyGoodsInfoActivity info = next(main, EcBuyGoodsInfoActivity.class).get();
        await(() -> screen(info).contains(name));
        return info;
    }

    static BaseDialog dialog(FragmentActivity activity, String tag) {
        // Pending transactions run first so that a dialog just committed under this tag can be
        // found; the result is null when no fragment has the tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (BaseDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** the spec dialog that the button opens, submitted: the cashier it starts */
    CashierActivity submit(EcBuyGoodsInfoActivity info, View button) throws Exception {
        // The button must open the dialog tagged spec, and that dialog's submit starts the
        // cashier.
        button.performClick();
        dialog(info, "spec").findViewById(R.id.submit).performClick();
        await(() -> {
            // the started screens are the app's: MainActivity's permission request may come in late
            Intent started = shadowOf(info).peekNextStartedActivity();
            // Started intents without a component are removed from the queue, so next() below
            // reads the app's own screen.
            if (started != null && started.getComponent() == null) shadowOf(info).getNextStartedActivity();
            return started != null && started.getComponent() != null;
        });
        CashierActivity cashier = next(info, CashierActivity.class).get();
        await(() -> screen(cashier).contains("鲜果园"));
        return cashier;
    }

    void payWithAlipay(CashierActivity cashier) throws Exception {
        // Counting the toasts before paying lets the wait tell a new failure toast from an older
        // one with the same text; the wait ends either when the cashier finishes or when that new
        // toast appears.
        int toasts = ShadowToast.shownToastCount();
        cashier.findViewById(R.id.ali_pay).performClick();
        cashier.findViewById(R.id.submit).performClick();
        await(() -> cashier.isFinishing() || ShadowToast.shownToastCount() > toasts && "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    JsonObject order(int id) {
        // Reads from the group-buy orders table by ecbuy_order_id.
        return server.find("ecbuy_orders", "ecbuy_order_id", id);
    }

    @Test
    public void groupBuyGoodsByRangeAreaCategoryAndShop() throws Exception {
        // Adds 11 copies of goods 1 with ids 801 to 811: copies 1 to 10 are named 葡萄1 to 葡萄10 and
        // placed in area 101, and copy 11 is placed in area 102.
        for (int i = 1; i <= 11; i++) {
            JsonObject goods = server.find("ecbuy_goods", "ecbuy_goods_id", 1).deepCopy();
            goods.addProperty("ecbuy_goods_id", 800 + i);
            goods.addProperty("goods_name", i == 11 ? "外区葡萄" : "葡萄" + i);
            goods.addProperty("area_id", i == 11 ? 102 : 101);
            server.array("ecbuy_goods").add(goods);
        }
        // The location manager from earlier starts is stopped before locating again, and once more
        // after the range checks.
        AMapManager.getInstance(RuntimeEnvironment.getApplication()).onStop();
        HomeTest.locateAt(36.6672, 117.0781);
        // The first start finds area 101 from the position, and the second start loads the pages
        // with that area kept.
        MainActivity located = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> located.getCurrentUser().getSelectAreaId() == 101);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshFragment fresh = spell(main, 0);
        RecyclerView list = fresh.getRecyclerView();
        // The first page holds 10 rows; scrolling to the end and dragging up loads more, up to 11
        // rows.
        await(() -> size(list) == 10 && visibleTexts(fresh.getView()).contains("水果拼团\n坚果拼团"));
        list.scrollBy(0, 100000);
        HomeTest.drag((View) list.getParent(), -400);
        await(() -> size(list) == 11); // not 外区葡萄, another area's
        // Switching to range 1 and back reloads range 0 from its first page, so the count returns
        // to 10.
        spell(main, 1);
        spell(main, 0);
        awaitQuiet();
        assertEquals("the first page again", 10, size(list));
        // Choosing the nut category leaves only the row 每日坚果.
        click(fresh.getView(), "坚果拼团");
        await(() -> size(list) == 1 && visibleTexts(list).contains("每日坚果"));
        // Range 1 shows its own categories and the empty-list text, and none of range 0's
        // categories.
        View market = spell(main, 1).getView();
        await(() -> visibleTexts(market).contains("粮油拼团") && visibleTexts(market).contains("暂无拼单商品"));
        assertFalse(visibleTexts(market).contains("水果拼团"));
        AMapManager.getInstance(RuntimeEnvironment.getApplication()).onStop();

        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(0);
        await(() -> screen(main).contains("鲜果园"));
        // From the home tab, the shop 鲜果园 opens its detail screen, whose group-buy button opens
        // the shop's goods with two category tabs.
        clickRow(main.getWindow().getDecorView(), "鲜果园");
        ShopDetailActivity shop = next(main, ShopDetailActivity.class).get();
        shop.findViewById(R.id.all_city_spell).performClick();
        EcBuyGoodsActivity shopGoods = next(shop, EcBuyGoodsActivity.class).get();
        TabLayout tabs = shopGoods.findViewById(R.id.tab_layout);
        await(() -> tabs.getTabCount() == 2 && screen(shopGoods).contains("阳光玫瑰葡萄"));
        shopGoods.getRecyclerView().scrollBy(0, 100000);
        // With the second page loaded, the list holds 12 rows in all.
        await(() -> size(shopGoods.getRecyclerView()) == 12); // and the next page
        // The second tab shows only that category, and tapping 每日坚果 starts its page with goods id
        // 901.
        tabs.getTabAt(1).select();
        await(() -> screen(shopGoods).contains("每日坚果") && !screen(shopGoods).contains("阳光玫瑰葡萄"));
        clickRow(shopGoods.getWindow().getDecorView(), "每日坚果");
        assertEquals(901, shadowOf(shopGoods).getNextStartedActivity().getIntExtra(EcBuyGoodsInfoActivity.class.getSimpleName(), 0));
    }

    @Test
    public void theGoodsPageShowsItsOpenGroupsCommentsAndRetailFees() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens 阳光玫瑰葡萄 on range 0 and also waits for its comments to load.
        EcBuyGoodsInfoActivity info = goodsPage(main, 0, "阳光玫瑰葡萄");
        await(() -> screen(info).contains("拼团很划算，葡萄很新鲜"));
        String page = screen(info);
        // The page shows the group price per box, the number who have already joined, and the
        // first two open groups, each with a join button.
        assertTrue(page, page.contains("¥19.90/盒") && page.contains("4人已拼") && page.contains("阿梅，大刘\n去拼单\n小张\n去拼单"));
        assertFalse("two groups shown", page.contains("小张\n去拼单\n大刘"));
        info.findViewById(R.id.ec_buy_avatar_more).performClick();
        await(() -> true);
        // The more button opens the dialog tagged ec_buy_avatar, whose list holds three open
        // groups.
        assertEquals(3, ((RecyclerView) dialog(info, "ec_buy_avatar").findViewById(R.id.ec_buy_view)).getAdapter().getItemCount());

        // 花生油5L on range 1 shows its processing fee, supply price and origin.
        EcBuyGoodsInfoActivity oil = goodsPage(main, 1, "花生油5L");
        await(() -> screen(oil).contains("加工费：¥5.52"));
        assertTrue(screen(oil), screen(oil).contains("供货价：¥70.0") && screen(oil).contains("产地为山东"));

        login(oil);
        // The buy and the spec submit both run while this thread holds the server's monitor;
        // afterwards the toast reads 无法购买 and the loading dialog is no longer showing.
        synchronized (server) { // the fees answer after the buy
            oil.findViewById(R.id.goods_buy).performClick();
            dialog(oil, "spec").findViewById(R.id.submit).performClick();
        }
        assertEquals("无法购买", ShadowToast.getTextOfLatestToast());
        assertFalse("no loading left", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buyingAloneAsksForTheLoginThenPaysAtTheCashier() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EcBuyGoodsInfoActivity info = goodsPage(main, 0, "阳光玫瑰葡萄");
        info.findViewById(R.id.goods_buy).performClick();
        BaseDialog spec = dialog(info, "spec");
        await(() -> true);
        // The spec dialog opened by the buy-alone button shows the price for buying alone, 25.00,
        // and without a login its submit starts LoginActivity.
        assertTrue("the price alone", visibleTexts(spec.getView()).contains("25.00"));
        spec.findViewById(R.id.submit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        login(info);
        // The old spec dialog is dismissed and its removal is carried out before submit() opens a
        // new one and looks it up under the same tag.
        spec.dismiss();
        info.getSupportFragmentManager().executePendingTransactions();
        CashierActivity cashier = submit(info, info.findViewById(R.id.goods_buy));
        assertTrue(screen(cashier), screen(cashier).contains("实付款：¥25.00"));
        // The status is set only around the payment and reset in the finally block.
        PayTask.setTestResultStatus("9000");
        try {
            payWithAlipay(cashier);
        } finally {
            PayTask.setTestResultStatus(null);
        }
        // The order stays at status 0 until ecbuyPayNotice(1); after that, the cashier's next
        // screen is the pay result for order 1, flagged as a group-buy order.
        assertEquals("not paid before the provider's notice", 0, order(1).get("order_status").getAsInt());
        server.ecbuyPayNotice(1);
        assertEquals("待取货", order(1).get("command_text").getAsString());
        Intent result = shadowOf(cashier).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getIntExtra("order_id", 0) == 1 && result.getBooleanExtra("order_ec_buy", false));
    }

    @Test
    public void joiningFillsAGroupAndOpeningStartsOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(main);
        EcBuyGoodsInfoActivity info = goodsPage(main, 0, "阳光玫瑰葡萄");
        await(() -> screen(info).contains("阿梅，大刘"));
        RecyclerView groups = info.findViewById(R.id.ec_buy_view);
        // Joining the first listed group, the one with 阿梅 and 大刘, charges the group price 19.90.
        CashierActivity cashier = submit(info, groups.getChildAt(0).findViewById(R.id.join_ecbuy));
        assertTrue(screen(cashier), screen(cashier).contains("实付款：¥19.90"));
        payWithAlipay(cashier);
        assertEquals(0, order(1).get("order_status").getAsInt());
        server.ecbuyPayNotice(1);
        JsonObject group = server.find("ecbuys", "ecbuy_id", 901);
        // After the notice, group 901 lists 1 after 901 and 902 and is marked as made.
        assertEquals("[901,902,1]", group.get("members").toString());
        assertEquals("full: made", 1, group.get("made").getAsInt());
        assertEquals("待取货", order(1).get("command_text").getAsString());

        dialog(info, "spec").dismiss();
        info.getSupportFragmentManager().executePendingTransactions();
        // Opening a new group creates order 2; after its notice the order reads 拼单中, and its new
        // group holds only member 1 with made 0.
        payWithAlipay(submit(info, info.findViewById(R.id.goods_ec_buy)));
        server.ecbuyPayNotice(2);
        assertEquals("拼单中", order(2).get("command_text").getAsString());
        group = server.find("ecbuys", "ecbuy_id", order(2).get("ecbuy_id").getAsInt());
        assertEquals("[1]", group.get("members").toString());
        assertEquals(0, group.get("made").getAsInt());
    }

    /** a group-buy order the user makes at the cashier: ecbuy_type 2 alone, 1 opening a group; delivery 1 pickup, 2 delivered */
    void buy(int type, int delivery) throws Exception {
        // Builds the request for goods 1 with spec 901, quantity 1, pay_type 2 and address 100,
        // sends it through the session with a callback that does nothing, and waits until the
        // server's group-buy orders table has grown, so that ids follow the order of the calls.
        CreateOrderReq req = new CreateOrderReq();
        req.setEcbuy_goods_id(1);
        req.setEcbuy_goods_spec_id(901);
        req.setQuantity(1);
        req.setEcbuy_type(type);
        req.setPay_type(2);
        req.setDelivery_type(delivery);
        req.setAddress_id(100);
        int count = server.array("ecbuy_orders").size();
        XinShop.getSession().createEcbuy(req, (request, response) -> { });
        await(() -> server.array("ecbuy_orders").size() > count);
    }

    OrderActivity orders(MainActivity main, int tab) {
        // Opens the orders screen on the given tab through its static launcher, then builds the
        // screen that was started.
        OrderActivity.launcherOrder(main, tab, true);
        return next(main, OrderActivity.class).get();
    }

    /** the list of the selected tab */
    static RecyclerView list(OrderActivity orders) {
        // Reads the selected tab's position, gets that page from the pager's adapter and returns
        // the page's list.
        return ((PullToRefreshFragment) ((TabPagerAdapter) ((ViewPager) orders.findViewById(R.id.pager)).getAdapter())
                .getItem(((TabLayout) orders.findViewById(R.id.tab_layout)).getSelectedTabPosition())).getRecyclerView();
    }

    static View button(OrderActivity orders, int row, int id) {
        // The row must already be bound, because findViewHolderForAdapterPosition returns null for
        // a position without a view holder.
        return list(orders).findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    @Test
    public void groupBuyOrdersArePaidAgainCancelledAndRefunded() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(main);
        // Order 1 is a pickup order bought alone and left unpaid; order 2 opens a group and is
        // paid through the notice.
        buy(2, 1);
        buy(1, 1);
        server.ecbuyPayNotice(2);
        OrderActivity orders = orders(main, 1);
        await(() -> screen(orders).contains("我的拼单") && screen(orders).contains("取消订单\n去支付"));
        // The unpaid order's pay button leads to pick(1), the payment fails, and order 1 is stored
        // with pay_type 2.
        button(orders, 0, R.id.open_order).performClick();
        pick(1);
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("paid again with Alipay", 2, order(1).get("pay_type").getAsInt());
        // Cancelling with 确定 sets order 1 to status 20 and removes its pay button from the tab.
        button(orders, 0, R.id.cancel_order).performClick();
        clickDialog("确定");
        settle(() -> order(1).get("order_status").getAsInt() == 20 && !screen(orders).contains("去支付"));

        TabLayout tabs = orders.findViewById(R.id.tab_layout);
        // Tab 2 lists order 2 as 拼单中; its cancel button opens the refund dialog, whose confirm
        // sets status 21, drops the order from the tab and empties its group's members.
        tabs.getTabAt(2).select();
        HomeTest.settle(orders.getWindow().getDecorView());
        settle(() -> screen(orders).contains("拼单中\n阳光玫瑰葡萄"));
        button(orders, 0, R.id.cancel_order).performClick();
        dialog(orders, "refund").findViewById(R.id.confirm).performClick();
        settle(() -> order(2).get("order_status").getAsInt() == 21 && !screen(orders).contains("阳光玫瑰葡萄"));
        assertEquals("left the group", "[]", server.find("ecbuys", "ecbuy_id", order(2).get("ecbuy_id").getAsInt()).get("members").toString());
        // Tab 3 is filled by pulling down on its list, after which order 2 shows as 退款中.
        tabs.getTabAt(3).select();
        HomeTest.settle(orders.getWindow().getDecorView());
        HomeTest.drag((View) list(orders).getParent(), 400);
        settle(() -> screen(orders).contains("退款中\n阳光玫瑰葡萄"));
    }

    @Test
    public void receivedGroupBuyOrdersAreConfirmedAndReviewed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(main);
        // Order 1 is delivered and order 2 is picked up, both paid; in tab 0 the newer order, 2,
        // is row 0 and order 1 is row 1.
        buy(2, 2);
        buy(2, 1);
        server.ecbuyPayNotice(1);
        server.ecbuyPayNotice(2);
        OrderActivity orders = orders(main, 0);
        await(() -> screen(orders).contains("确认取货") && screen(orders).contains("确认收货"));
        // Each confirmation leaves the order at status 30 with the review and view buttons.
        button(orders, 0, R.id.cancel_order).performClick();
        clickDialog("确定");
        settle(() -> order(2).get("order_status").getAsInt() == 30 && screen(orders).contains("评价\n查看"));
        button(orders, 1, R.id.cancel_order).performClick();
        clickDialog("确定");
        settle(() -> order(1).get("order_status").getAsInt() == 30 && screen(orders).contains("评价\n查看"));

        // On the confirmed order 2, the same button now opens the comment screen, whose submit
        // marks the order as commented and stores the comment with ecbuy_goods_id 1.
        button(orders, 0, R.id.cancel_order).performClick();
        CommentActivity comment = next(orders, CommentActivity.class).get();
        await(() -> screen(comment).contains("阳光玫瑰葡萄"));
        ((EditText) comment.findViewById(R.id.content)).setText("拼到了，很甜");
        comment.findViewById(R.id.submit).performClick();
        await(comment::isFinishing);
        assertEquals(1, order(2).get("is_comment").getAsInt());
        assertEquals(1, server.find("comments", "content", "拼到了，很甜").get("ecbuy_goods_id").getAsInt());
    }
}
