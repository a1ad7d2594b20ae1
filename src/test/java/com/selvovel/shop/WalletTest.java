/*
 * Drives the wallet screens against ShopTest's server. Each test logs in through MainActivity,
 * opens one screen directly, and acts on its views. It then checks the screen text, the toasts,
 * the dialog text or the server's tables. The withdrawal test checks a refused amount and then an
 * accepted one. The list tests first add rows to the server so the list needs a second page, then
 * scroll to load it. Dialogs are answered through confirmDialog.
 */
package com.selvovel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.selvovel.shop.activity.BaseActivity;
import com.selvovel.shop.activity.FinancialMoneyActivity;
import com.selvovel.shop.activity.FinancialRecordActivity;
import com.selvovel.shop.activity.ListPromoUserActivity;
import com.selvovel.shop.activity.MainActivity;
import com.selvovel.shop.activity.MoneyListActivity;
import com.selvovel.shop.activity.ShopDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletTest extends ShopTest {

    /** logs in from the app's start, then starts the screen as the host would (nothing in the app starts it) */
    private <T extends Activity> T open(Class<T> screen) throws Exception {
        // Login comes from ShopTest and runs on the app's real start screen. The target screen's
        // intent is then built from that activity, so it opens in the logged-in state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(main);
        return Robolectric.buildActivity(screen, new Intent(main, screen)).setup().get();
    }

    /** the view showing the text, in the view or its children */
    static View find(View view, String text) {
        // Hands a predicate to ShopTest's find overload. The whole TextView text must equal the
        // given text, so a partial text does not match.
        return find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    static void confirmDialog() {
        // Needs a dialog to have been shown first, because getLatestDialog gives null when none
        // was.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    @Test
    public void withdrawMoney() throws Exception {
        FinancialMoneyActivity activity = open(FinancialMoneyActivity.class);
        // The balance shown is the one the server holds for user 1, so the test waits for it
        // before touching any field.
        await(() -> screen(activity).contains("可提现余额：¥128.50"));
        assertTrue(screen(activity).contains("提现申请提交后1-3个工作日内到账"));
        EditText money = activity.findViewById(R.id.money);
        View submit = activity.findViewById(R.id.submit);
        // The all_money button copies the whole balance into the amount field.
        activity.findViewById(R.id.all_money).performClick();
        assertEquals("128.50", money.getText().toString());
        ((EditText) activity.findViewById(R.id.bank_account_number)).setText("6222020000000002");
        // Submit stays disabled until both bank fields have text.
        assertFalse("no bank name yet", submit.isEnabled());
        ((EditText) activity.findViewById(R.id.bank_name)).setText("小鑫");
        assertTrue(submit.isEnabled());

        // 200 is more than the 128.50 balance. After confirming, the refusal arrives as a toast
        // and the screen stays open.
        money.setText("200");
        submit.performClick();
        assertEquals("确定提现200元吗？", activity.getDialogContent());
        confirmDialog();
        await(() -> "提现金额不能大于可提现余额".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // 28.50 is accepted, so the screen finishes, and the server's balance becomes 128.50 -
        // 28.50 = 100.00.
        money.setText("28.50");
        submit.performClick();
        confirmDialog();
        await(activity::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("100.00", server.find("users", "user_id", 1).get("money").getAsString());
    }

    /** ten more rows of the user's in the table, each with its own value of the field: the list has two pages */
    private void addRows(String table, String field) {
        for (int i = 0; i < 10; i++) {
            // Each copy starts from an existing row of user 1, so its other columns are valid. The
            // copies get ids 300 to 309 and field values 新0 to 新9, so each added row can be found
            // on screen by its own text.
            JsonObject row = server.find(table, "user_id", 1).deepCopy();
            row.addProperty("id", 300 + i);
            row.addProperty(field, "新" + i);
            server.array(table).add(row);
        }
    }

    private static int rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // For a BaseQuickAdapter this counts the loaded data instead of using getItemCount, which
        // in that library can also count header, footer or load-more views.
        return adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter) adapter).getData().size() : adapter.getItemCount();
    }

    /** the first page, then the rest when the user scrolls to the list's end */
    private void assertPaged(BaseActivity activity, String onSecondPage, int total) throws Exception {
        RecyclerView list = activity.getRecyclerView();
        // The first page holds 10 rows, and the row named onSecondPage must not be shown yet.
        await(() -> rows(list) == 10);
        assertFalse(screen(activity).contains(onSecondPage));
        // Scrolling far past the end makes the list ask for the next page. The total is 10 plus
        // the rows left for that page.
        list.scrollBy(0, 100000);
        await(() -> rows(list) == total);
        // A second scroll brings the appended rows into the laid-out part of the list, so their
        // text can appear in the screen text.
        list.scrollBy(0, 100000);
        await(() -> screen(activity).contains(onSecondPage));
    }

    @Test
    public void withdrawalsFromTheWithdrawScreen() throws Exception {
        // The 10 added rows plus the one row the server already has for user 1 make the 11 that
        // assertPaged waits for.
        addRows("withdrawals", "account_info");
        FinancialMoneyActivity money = open(FinancialMoneyActivity.class);
        find(money.getWindow().getDecorView(), "提现记录").performClick();
        // The click only records the start intent in Robolectric. The test builds
        // MoneyListActivity from that same intent, so any extras the withdraw screen put in still
        // reach it.
        Intent next = shadowOf(money).getNextStartedActivity();
        MoneyListActivity activity = Robolectric.buildActivity(MoneyListActivity.class, next).setup().get();
        // 新9 is on the first page, while the server's original row is expected only on the second.
        await(() -> screen(activity).contains("收款账号：新9"));
        assertPaged(activity, "收款账号：6222020000000001", 11);
        assertTrue(screen(activity).contains("审核状态：审核通过"));
    }

    @Test
    public void moneyLog() throws Exception {
        // 13 is 10 added rows plus the 3 rows the server already holds for user 1.
        addRows("money_logs", "source");
        FinancialRecordActivity activity = open(FinancialRecordActivity.class);
        assertPaged(activity, "来源：订单2024050100001", 13);
        assertTrue(screen(activity).contains("金额：100.00"));
    }

    @Test
    public void aMoneyLogPageThatFailedIsAskedForAgain() throws Exception {
        addRows("money_logs", "source");
        FinancialRecordActivity activity = open(FinancialRecordActivity.class);
        RecyclerView list = activity.getRecyclerView();
        await(() -> rows(list) == 10);
        // Nothing listens on port 1 of the loopback address, so the next page request cannot
        // connect.
        System.setProperty("shop.api", "http://127.0.0.1:1/"); // the network is down
        list.scrollBy(0, 100000);
        await(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        // The test relies on the app reading shop.api on each request, so setting it back here
        // takes effect without restarting the screen.
        System.setProperty("shop.api", server.baseUrl());
        // Scrolling back a little and down again triggers the page that failed once more. With the
        // server reachable, the list then reaches all 13 rows.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        await(() -> rows(list) == 13);
    }

    @Test
    public void promoterShops() throws Exception {
        ListPromoUserActivity activity = open(ListPromoUserActivity.class);
        await(() -> screen(activity).contains("海鲜美食坊"));
        // The first row is the shop of seller 4, as the intent extra checked below shows.
        View row = activity.getRecyclerView().getChildAt(0);
        row.performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The shop id travels under an extra keyed by ShopDetailActivity's simple name. The 0
        // default would make this fail if the extra were missing.
        assertEquals(4, shop.getIntExtra(ShopDetailActivity.class.getSimpleName(), 0));

        // A long press asks to cancel the membership. Confirming it removes the promo_users row
        // that links user 1 to seller 4, which is checked on the server's JSON text.
        row.performLongClick();
        assertEquals("确定取消该会员吗？", activity.getDialogContent());
        confirmDialog();
        await(() -> !screen(activity).contains("海鲜美食坊"));
        assertFalse(server.array("promo_users").toString().contains("{\"user_id\":1,\"seller_id\":4}"));
    }
}
