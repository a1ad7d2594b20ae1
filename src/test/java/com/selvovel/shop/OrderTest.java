package com.selvovel.shop;

import static com.selvovel.shop.CartTest.car;
import static com.selvovel.shop.CartTest.cartTab;
import static com.selvovel.shop.CartTest.next;
import static com.selvovel.shop.CartTest.text;
import static com.selvovel.shop.CheckoutTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.android.material.tabs.TabLayout;
import com.selvovel.shop.activity.CashierActivity;
import com.selvovel.shop.activity.MainActivity;
import com.selvovel.shop.activity.OrderActivity;
import com.selvovel.shop.activity.PayResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderTest extends ShopTest {

    /** an order of the cart's apple made at the cashier (to the user's address or for pickup), left unpaid: Alipay answers unpaid */
    MainActivity ordered(boolean delivery) throws Exception {
        MainActivity main = cartTab(this);
        car(main).findViewById(R.id.submit).performClick();
        CashierActivity cashier = next(main, CashierActivity.class).get();
        await(() -> screen(cashier).contains("鲜果园"));
        if (delivery) {
            cashier.findViewById(R.id.send_2).performClick();
            await(() -> screen(cashier).contains("小鑫 13800000001"));
        }
        cashier.findViewById(R.id.ali_pay).performClick();
        cashier.findViewById(R.id.submit).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        return main;
    }

    /** the order list that an entry of the user tab opens */
    static OrderActivity orders(MainActivity main, int entry) {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        main.findViewById(entry).performClick();
        return next(main, OrderActivity.class).get();
    }

    /** runs the main looper (with its delayed refreshes) until the condition holds */
    void settle(Callable<Boolean> condition) throws Exception {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.call();
        });
    }

    static void pick(int position) {
        ListView items = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        items.performItemClick(null, position, position);
    }

    /** the selected tab's list shows its empty view */
    static boolean empty(OrderActivity list) {
        for (Fragment page : list.getSupportFragmentManager().getFragments()) {
            View view = page.getView();
            if (view != null && view.getGlobalVisibleRect(new Rect())) {
                View empty = view.findViewById(R.id.empty_text);
                return empty != null && empty.isShown();
            }
        }
        return false;
    }

    @Test
    public void theUserTabOpensEachOrderTabAndAnUnpaidOrderIsPaidAgain() throws Exception {
        MainActivity main = ordered(false);
        int[] entries = {R.id.order_all, R.id.wait_pay, R.id.wait_send, R.id.wait_go, R.id.already_go, R.id.contacts_service};
        for (int index = 0; index < entries.length; index++) {
            int i = index;
            OrderActivity list = orders(main, entries[i]);
            assertEquals(i, ((TabLayout) list.findViewById(R.id.tab_layout)).getSelectedTabPosition());
            settle(() -> i < 2 ? screen(list).contains("红富士苹果") : empty(list));
        }
        OrderActivity list = orders(main, R.id.wait_pay);
        await(() -> screen(list).contains("去支付"));
        text(list.getWindow().getDecorView(), "去支付").performClick();
        PayTask.setTestResultStatus("9000");
        try {
            pick(1);
            await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            PayTask.setTestResultStatus(null);
        }
        assertEquals(2, server.find("orders", "order_id", 1).get("pay_type").getAsInt());
        assertEquals(PayResultActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        server.payNotice(1);
        settle(() -> empty(list));
        assertFalse(screen(list).contains("红富士苹果"));
    }
}
