/*
 * Tests the order flow end to end against the fake server: ordered() puts the cart's apple through
 * the cashier and leaves the order unpaid, and orders() opens OrderActivity from one entry of the
 * user tab. The tests change server records directly (copying orders, payNotice, after-sale
 * fields) in the place of payment and shop events, then wait with settle or await for the list,
 * the detail or the review screens to follow. Navigation and dialog helpers come from CartTest and
 * CheckoutTest through static imports. The tests then read results back from the server's orders
 * and comments.
 */
package com.selvovel.shop;

import static com.selvovel.shop.CartTest.car;
import static com.selvovel.shop.CartTest.cartTab;
import static com.selvovel.shop.CartTest.clickDialog;
import static com.selvovel.shop.CartTest.next;
import static com.selvovel.shop.CartTest.text;
import static com.selvovel.shop.CheckoutTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvovel.shop.activity.CashierActivity;
import com.selvovel.shop.activity.CommentActivity;
import com.selvovel.shop.activity.CommentListActivity;
import com.selvovel.shop.activity.GoodsCommentActivity;
import com.selvovel.shop.activity.MainActivity;
import com.selvovel.shop.activity.OrderActivity;
import com.selvovel.shop.activity.OrderDetailActivity;
import com.selvovel.shop.activity.PayResultActivity;
import com.selvovel.shop.dialog.BaseDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderTest extends ShopTest {

    @Before
    public void noOrders() {
        // Removing the seeded orders before each test leaves the cashier's order as the only one,
        // which the tests address as order 1.
        withoutSeededOrders();
    }

    /** an order of the cart's apple made at the cashier (to the user's address or for pickup), left unpaid: Alipay answers unpaid */
    MainActivity ordered(boolean delivery) throws Exception {
        // cartTab returns the main activity opened on the cart, with the apple in it.
        MainActivity main = cartTab(this);
        car(main).findViewById(R.id.submit).performClick();
        CashierActivity cashier = next(main, CashierActivity.class).get();
        await(() -> screen(cashier).contains("鲜果园"));
        if (delivery) {
            // Picks delivery; the await then waits until the user's address line shows.
            cashier.findViewById(R.id.send_2).performClick();
            await(() -> screen(cashier).contains("小鑫 13800000001"));
        }
        cashier.findViewById(R.id.ali_pay).performClick();
        cashier.findViewById(R.id.submit).performClick();
        // No Alipay test status is set here, so the payment ends with the failure toast and the
        // order stays unpaid.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        return main;
    }

    /** the order list that an entry of the user tab opens */
    static OrderActivity orders(MainActivity main, int entry) {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // The entry id selects which order tab the list opens on.
        main.findViewById(entry).performClick();
        // next from CartTest supplies the OrderActivity that the entry started.
        return next(main, OrderActivity.class).get();
    }

    /** the selected tab's list shows its empty view */
    static boolean empty(OrderActivity list) {
        // The first fragment whose view is on screen is taken as the selected page; its answer is
        // returned at once.
        for (Fragment page : list.getSupportFragmentManager().getFragments()) {
            View view = page.getView();
            if (view != null && view.getGlobalVisibleRect(new Rect())) {
                View empty = view.findViewById(R.id.empty_text);
                // A page without an empty_text view counts as not empty; so does the case where no
                // page is visible.
                return empty != null && empty.isShown();
            }
        }
        return false;
    }

    @Test
    public void theUserTabOpensEachOrderTabAndAnUnpaidOrderIsPaidAgain() throws Exception {
        MainActivity main = ordered(false);
        // The entry order matches the tab order, so entry i must select tab i, from 0 to 5.
        int[] entries = {R.id.order_all, R.id.wait_pay, R.id.wait_send, R.id.wait_go, R.id.already_go, R.id.contacts_service};
        for (int index = 0; index < entries.length; index++) {
            // An effectively final copy lets the lambda below read the index.
            int i = index;
            OrderActivity list = orders(main, entries[i]);
            assertEquals(i, ((TabLayout) list.findViewById(R.id.tab_layout)).getSelectedTabPosition());
            assertTrue("its title from the label", screen(list).startsWith("我的订单\n"));
            // Only the first two tabs hold the unpaid apple; tabs 2 to 5 must show their empty
            // view.
            settle(() -> i < 2 ? screen(list).contains("红富士苹果") : empty(list));
        }
        OrderActivity list = orders(main, R.id.wait_pay);
        await(() -> screen(list).contains("去支付"));
        text(list.getWindow().getDecorView(), "去支付").performClick();
        // The success status is set only around this payment and cleared in finally, so other
        // tests keep the failing default.
        PayTask.setTestResultStatus("9000");
        try {
            pick(1);
            await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            PayTask.setTestResultStatus(null);
        }
        // The second payment records pay_type 2 on order 1.
        assertEquals(2, server.find("orders", "order_id", 1).get("pay_type").getAsInt());
        assertEquals(PayResultActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // payNotice marks the order paid on the server, so the unpaid tab must empty after a
        // refresh.
        server.payNotice(1);
        settle(() -> empty(list));
        assertFalse(screen(list).contains("红富士苹果"));
    }

    /** the list of all orders, refreshed, showing the text */
    OrderActivity allOrders(MainActivity main, String text) throws Exception {
        OrderActivity list = orders(main, R.id.order_all);
        settle(() -> screen(list).contains(text));
        return list;
    }

    /**
     * Returns null while no order has that id, which the wait at 457 relies on.
     */
    JsonObject order(int id) {
        return server.find("orders", "order_id", id);
    }

    /** clicks the row's button and then the confirm's 确定 */
    void confirmed(OrderActivity list, String button, String question) {
        text(list.getWindow().getDecorView(), button).performClick();
        // The confirm dialog must ask exactly the expected question before 确定 is clicked.
        assertEquals(question, list.getDialogContent());
        clickDialog("确定");
    }

    @Test
    public void unpaidOrdersAreCancelledAndPaidOnesReceivedOrPickedUpAfterTheirConfirms() throws Exception {
        MainActivity main = ordered(false);
        for (int id = 2; id <= 3; id++) {
            // orders 2 (pickup) and 3 (delivery) of the same goods, paid
            JsonObject copy = order(1).deepCopy();
            copy.addProperty("order_id", id);
            copy.addProperty("delivery_type", id == 3 ? 2 : 1);
            // Goods ids become id * 100 + 1, that is 201 for order 2 and 301 for order 3, so a
            // review can be traced to its order.
            copy.getAsJsonArray("order_goods").get(0).getAsJsonObject().addProperty("order_goods_id", id * 100 + 1);
            server.array("orders").add(copy);
            server.payNotice(id);
        }
        OrderActivity list = allOrders(main, "确认收货");
        confirmed(list, "取消订单", "确定取消该订单吗？");
        settle(() -> screen(list).contains("已取消"));
        // Cancelling moves order 1 to status 20.
        assertEquals(20, order(1).get("order_status").getAsInt());
        confirmed(list, "确认收货", "确定确认收货吗？");
        // Receiving sets order 3 to status 30, and its button must leave the list.
        settle(() -> order(3).get("order_status").getAsInt() == 30 && !screen(list).contains("确认收货"));
        confirmed(list, "确认取货", "确定确认提货吗？");
        settle(() -> order(2).get("order_status").getAsInt() == 30 && !screen(list).contains("确认取货"));
        // split with limit -1 yields one more piece than there are matches, so length - 2 = 2
        // requires the text to appear three times.
        assertEquals(2, screen(list).split("待评价", -1).length - 2);
        text(list.getWindow().getDecorView(), "评价").performClick();
        Intent review = shadowOf(list).getNextStartedActivity();
        assertEquals("a single goods is reviewed straight away", CommentActivity.class.getName(), review.getComponent().getClassName());
        // 301 is order 3's goods id, so the first 评价 button belongs to order 3, whose single goods
        // opens CommentActivity directly.
        assertEquals(301, review.getIntExtra(CommentActivity.ORDER_GOODS_ID, 0));
    }

    @Test
    public void aCollectOrderIsCancelledWithAReasonAndARefundIsAskedUntilRefused() throws Exception {
        MainActivity main = ordered(false);
        server.payNotice(1);
        // the shop opens the paid order's after-sale
        order(1).addProperty("command_type", 20);
        order(1).addProperty("command_text", "退款/售后");
        order(1).addProperty("command_refund", 1);
        View car = car(main);
        // Switches the cart to its other list, where the spinach shows.
        car.findViewById(R.id.btn_sd).performClick();
        await(() -> visibleTexts(car).contains("有机菠菜"));
        car.findViewById(R.id.checked).performClick();
        // Waits until the tick reaches the server's cart 2 before submitting.
        await(() -> server.find("carts", "cart_id", 2).get("ischeck").getAsInt() == 1);
        car.findViewById(R.id.submit).performClick();
        // Confirms the latest dialog that the submit opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        await(() -> order(2) != null);
        // The unit chosen for the spinach appears in order 2's goods.
        assertEquals("the unit chosen", "10斤", order(2).getAsJsonArray("order_goods").get(0).getAsJsonObject().get("spec_name").getAsString());

        OrderActivity list = allOrders(main, "待商家核准后付款");
        text(list.getWindow().getDecorView(), "取消订单").performClick();
        // The cancel dialog is a fragment, so it is polled until it has been added.
        settle(() -> dialog(list) != null);
        dialog(list).findViewById(R.id.reason).performClick();
        // Picks the option at index 2 from the reason chooser that the click above opened.
        pick(2);
        ((EditText) dialog(list).findViewById(R.id.desc)).setText("等太久了");
        dialog(list).findViewById(R.id.confirm).performClick();
        settle(() -> screen(list).contains("已取消"));
        // Cancelling the collect order sets get_status 3 and stores the chosen reason.
        assertEquals(3, order(2).get("get_status").getAsInt());
        assertEquals("商家未及时收单", order(2).get("get_cancel_reason").getAsString());

        // Asks for a refund four times; each of the first three must show 退款中 and raise refund_num
        // to n.
        for (int n = 1; n <= 4; n++) {
            settle(() -> text(list.getWindow().getDecorView(), "申请退款") != null);
            text(list.getWindow().getDecorView(), "申请退款").performClick();
            settle(() -> dialog(list) != null);
            dialog(list).findViewById(R.id.confirm).performClick();
            int asked = n;
            // On the fourth ask, asked == 4 ends the wait at once, because the refused state is
            // checked after the loop.
            settle(() -> asked == 4 || screen(list).contains("退款中") && order(1).get("refund_num").getAsInt() == asked);
        }
        // After four asks, order 1 has status 21, with the default refund reason stored.
        assertEquals(21, order(1).get("order_status").getAsInt());
        assertEquals("不想要了", order(1).get("refund_reason").getAsString());
        // The final dialog says no more requests are possible, and its button dials the complaint
        // number.
        settle(() -> visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("无法继续申请,如需投诉，请拨打区县投诉电话:4000001234"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals("tel:4000001234", shadowOf(list).getNextStartedActivity().getDataString());
    }

    /** the order's cancel or refund dialog that the row opened */
    static BaseDialog dialog(OrderActivity list) {
        // The cancel dialog and the refund dialog share the "refund" tag; the result is null until
        // one is shown.
        return (BaseDialog) list.getSupportFragmentManager().findFragmentByTag("refund");
    }

    @Test
    public void theDetailShowsTheShopTheGoodsAndTheSums() throws Exception {
        // A delivery order is made so that the detail shows the address.
        MainActivity main = ordered(true);
        server.payNotice(1);
        OrderActivity list = allOrders(main, "待收货");
        text(list.getWindow().getDecorView(), "查看").performClick();
        OrderDetailActivity detail = next(list, OrderDetailActivity.class).get();
        await(() -> screen(detail).contains("红富士苹果"));
        String texts = screen(detail);
        // The three amounts agree with one another: 13.00 + 5.00 = 18.00.
        for (String shown : new String[]{"待收货", "鲜果园", "历下区泉城路1号", "x2", order(1).get("order_no").getAsString(), "¥13.00", "¥5.00", "¥18.00"}) {
            assertTrue(texts, texts.contains(shown));
        }
    }

    @Test
    public void theGoodsOfAReceivedOrderAreReviewedWithStarsTextAndPhotos() throws Exception {
        // the cart also holds a durian of the same shop: the order has two goods
        server.array("carts").add(JsonParser.parseString("{cart_id:3,user_id:1,seller_goods_id:2,spec_id:3,quantity:1,ischeck:1,"
                + "is_get:0,is_retail:0,dev_price:'0.00',cost_price:'0.00',dinfo:''}"));
        // Cart 3 is added before ordering, so the durian joins the apple in order 1.
        MainActivity main = ordered(false);
        server.payNotice(1);
        OrderActivity list = allOrders(main, "确认取货");
        // Picking up the order sets status 30, and the 评价 button appears.
        confirmed(list, "确认取货", "确定确认提货吗？");
        settle(() -> text(list.getWindow().getDecorView(), "评价") != null);
        text(list.getWindow().getDecorView(), "评价").performClick();
        Intent goodsIntent = shadowOf(list).getNextStartedActivity();
        // With two goods, the list opens GoodsCommentActivity instead of reviewing straight away.
        GoodsCommentActivity goods = Robolectric.buildActivity(GoodsCommentActivity.class, goodsIntent).setup().get();
        await(() -> screen(goods).contains("泰国榴莲"));

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Writes two 40x30 JPEGs, 1.jpg and 2.jpg, to the public Pictures folder, where the photo
        // picker can find them.
        for (int color = 1; color <= 2; color++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(new File(pictures, color + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        for (String content : new String[]{"很甜，还会再买", "榴莲很香"}) {
            text(goods.getWindow().getDecorView(), "评价").performClick();
            Intent intent = shadowOf(goods).getNextStartedActivity();
            CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
            await(() -> screen(comment).contains("鲜果园"));
            Button submit = comment.findViewById(R.id.submit);
            // Submit stays disabled until content is entered.
            assertFalse(submit.isEnabled());
            // Only the apple's review gets stars and photos; the durian's gets text alone.
            if (content.startsWith("很甜")) {
                ((RatingBar) comment.findViewById(R.id.star)).setRating(4);
                // A rating of 4 shows 好.
                assertEquals("好", ((TextView) comment.findViewById(R.id.star_content)).getText().toString());
                RecyclerView images = comment.findViewById(R.id.image_view);
                images.getChildAt(0).performClick();
                // The first image cell opens the picker; the list then holds three items, while
                // the stored comment at 553 has two images.
                settle(() -> images.getAdapter().getItemCount() == 3);
            }
            ((EditText) comment.findViewById(R.id.content)).setText(content);
            assertTrue(submit.isEnabled());
            submit.performClick();
            settle(comment::isFinishing);
            // The comment's result code is handed back to the goods screen by hand, since the two
            // activities were built separately.
            shadowOf(goods).receiveResult(intent, shadowOf(comment).getResultCode(), null);
            settle(() -> screen(goods).contains("已评价"));
        }
        // Once both goods are reviewed, no 评价 button is left.
        settle(() -> text(goods.getWindow().getDecorView(), "评价") == null);
        JsonObject apple = server.find("comments", "content", "很甜，还会再买");
        assertEquals(4, apple.get("star").getAsInt());
        assertEquals(2, apple.getAsJsonArray("image").size());
        // The apple review is stored against seller goods 1.
        assertEquals(1, apple.get("seller_goods_id").getAsInt());

        // The goods screen's result goes back to the list, which must then show the order as
        // reviewed.
        shadowOf(list).receiveResult(goodsIntent, shadowOf(goods).getResultCode(), null);
        settle(() -> screen(list).contains("已评价") && text(list.getWindow().getDecorView(), "评价") == null);
        // Opens the comment list for seller goods 1, where the apple review must appear.
        CommentListActivity.launcherCommentList(goods, 1, "红富士苹果", false);
        CommentListActivity comments = next(goods, CommentListActivity.class).get();
        await(() -> screen(comments).contains("很甜，还会再买"));
    }
}
