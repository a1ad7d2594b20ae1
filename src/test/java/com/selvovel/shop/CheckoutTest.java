/*
 * Drives the shop's checkout screens under Robolectric against the server object that the tests
 * reach through ShopTest, and checks both what the screens show and what the server stores. The
 * helpers follow the app's own navigation. cashier() goes from the cart tab to the cashier, and
 * pickAddress() finishes the address-picking round trip by building the started AddressActivity
 * and passing its result back. order() reads a stored order by id. Each test starts without seeded
 * orders, so the first order a test creates is read as order 1, and the PayTask test status set
 * for one test is reset to null in a finally block.
 */
package com.selvovel.shop;

import static com.selvovel.shop.CartTest.car;
import static com.selvovel.shop.CartTest.cartTab;
import static com.selvovel.shop.CartTest.clickDialog;
import static com.selvovel.shop.CartTest.next;
import static com.selvovel.shop.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.selvovel.shop.activity.AddressActivity;
import com.selvovel.shop.activity.AddressAddActivity;
import com.selvovel.shop.activity.CashierActivity;
import com.selvovel.shop.activity.CityActivity;
import com.selvovel.shop.activity.GoodsDetailActivity;
import com.selvovel.shop.activity.MainActivity;
import com.selvovel.shop.activity.OrderActivity;
import com.selvovel.shop.activity.OrderDetailActivity;
import com.selvovel.shop.activity.PayResultActivity;
import com.selvovel.shop.activity.SettingActivity;
import com.selvovel.shop.adapter.PayResultAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckoutTest extends ShopTest {

    /**
     * Runs before each test so that order ids start fresh, which the checks on order(1) depend on.
     */
    @Before
    public void noOrders() {
        withoutSeededOrders();
    }

    /** MainActivity's warning of an unpaid 收单 order */
    static Dialog warning() {
        // Scans every dialog Robolectric has recorded and returns the first one still showing
        // whose visible text holds the unpaid-order warning; it returns null when none does, which
        // lets the test poll for it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && visibleTexts(d.getWindow().getDecorView()).contains("您有未支付的收单订单，请先支付")) return d;
        }
        return null;
    }

    /** the list row that shows the text */
    static View row(Activity activity, String text) {
        // Finds the view holding the text, then climbs parents until the next parent is a
        // RecyclerView, so the result is the whole item view whose click or long click the list
        // handles.
        View row = text(activity.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** chooses the address in the AddressActivity that the screen started, and hands it back */
    void pickAddress(Activity from, String consignee) throws Exception {
        // Takes the intent that the screen has just started; the boolean extra keyed by
        // AddressActivity's simple name must be true on it.
        Intent pick = shadowOf(from).getNextStartedActivity();
        assertTrue(pick.getBooleanExtra(AddressActivity.class.getSimpleName(), false));
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        await(() -> screen(list).contains(consignee));
        // Clicking the row sets the list's result, and receiveResult delivers that code and intent
        // to the starting screen the way onActivityResult would, so the starting screen shows the
        // chosen address.
        row(list, consignee).performClick();
        shadowOf(from).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    JsonObject order(int id) {
        // Looks the order up in the server's orders table by order_id; the result is null when no
        // such row exists.
        return server.find("orders", "order_id", id);
    }

    /** the cashier that the cart's 结算 opens */
    CashierActivity cashier() throws Exception {
        // Opens the cart tab, presses its submit button, asserts that the next started screen is
        // the cashier and waits until the shop's name has loaded.
        MainActivity main = cartTab(this);
        car(main).findViewById(R.id.submit).performClick();
        CashierActivity cashier = next(main, CashierActivity.class).get();
        await(() -> screen(cashier).contains("鲜果园"));
        return cashier;
    }

    @Test
    public void addressesAreListedAddedEditedAndDeleted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(main);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // Bottom-bar tab 3 holds the settings button, and the list of addresses opens from the
        // settings screen.
        main.findViewById(R.id.setting).performClick();
        SettingActivity setting = next(main, SettingActivity.class).get();
        setting.findViewById(R.id.address_layout).performClick();
        AddressActivity list = next(setting, AddressActivity.class).get();
        await(() -> screen(list).contains("济南市历下区 泉城路100号"));

        list.findViewById(R.id.add).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.name)).setText("老王");
        ((EditText) add.findViewById(R.id.mobile)).setText("13900000002");
        // Save checks the area before the detail address: with name and mobile filled and no area
        // chosen, the toast asks for the area first.
        add.findViewById(R.id.save).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.area).performClick();
        Intent cityIntent = shadowOf(add).getNextStartedActivity();
        CityActivity city = Robolectric.buildActivity(CityActivity.class, cityIntent).setup().get();
        ((EditText) city.findViewById(R.id.search)).setText("市中");
        await(() -> screen(city).contains("市中区"));
        row(city, "市中区").performClick();
        // Passes the city screen's result back to the add screen, so the chosen area is set before
        // the next save.
        shadowOf(add).receiveResult(cityIntent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        add.findViewById(R.id.save).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.address)).setText("经四路9号");
        add.findViewById(R.id.save).performClick();
        await(add::isFinishing);
        // Choosing 市中区 stores area_id 102 on the new address.
        assertEquals(102, server.find("addresses", "consignee", "老王").get("area_id").getAsInt());
        // The add screen's result reaches the list, which then shows the new address together with
        // its area name.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        await(() -> screen(list).contains("济南市市中区 经四路9号"));

        // The first 编辑 found belongs to the seeded address 100, and the edit screen loads its
        // detail address before the test changes it.
        text(list.getWindow().getDecorView(), "编辑").performClick();
        AddressAddActivity edit = next(list, AddressAddActivity.class).get();
        await(() -> "泉城路100号".equals(((EditText) edit.findViewById(R.id.address)).getText().toString()));
        ((EditText) edit.findViewById(R.id.address)).setText("泉城路200号");
        edit.findViewById(R.id.save).performClick();
        await(() -> "泉城路200号".equals(server.find("addresses", "address_id", 100).get("address").getAsString()));

        // A long click on the row asks for confirmation, and after 确定 both the server row and the
        // listed address are gone.
        row(list, "老王").performLongClick();
        clickDialog("确定");
        await(() -> server.find("addresses", "consignee", "老王") == null && !screen(list).contains("老王"));
    }

    @Test
    public void checkoutDeliversToTheChosenAddressAndAlipayLeavesItUnpaid() throws Exception {
        CashierActivity cashier = cashier();
        // 13.00 is the total before delivery is chosen and 18.00 the delivered total, so the fee
        // here is 18.00 - 13.00 = 5.00.
        assertTrue(screen(cashier), screen(cashier).contains("实付款：¥13.00"));
        cashier.findViewById(R.id.submit).performClick();
        // Submitting before any payment method is chosen only shows a toast.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        cashier.findViewById(R.id.send_2).performClick();
        await(() -> screen(cashier).contains("小鑫 13800000001") && screen(cashier).contains("实付款：¥18.00"));
        // A second address, 101, is put straight into the server's table so that the picker has
        // another row to choose.
        server.array("addresses").add(com.google.gson.JsonParser.parseString(
                "{address_id:101,user_id:1,consignee:'老王',mobile:'13900000002',area_id:102,address:'经四路9号',isdefault:0}"));
        cashier.findViewById(R.id.address_layout).performClick();
        pickAddress(cashier, "老王");
        assertTrue(screen(cashier).contains("老王 13900000002"));

        cashier.findViewById(R.id.ali_pay).performClick();
        cashier.findViewById(R.id.submit).performClick();
        // No PayTask test status is set in this test, so the payment ends with the failure toast
        // while the order stays stored with status 0 and the cashier stays open.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, order(1).get("order_status").getAsInt());
        // The stored order keeps the picked address 101 and the delivered price.
        assertEquals(101, order(1).get("address_id").getAsInt());
        assertEquals("delivered: the fee added", "18.00", order(1).get("pay_price").getAsString());
        assertNull("the chosen goods left the cart", server.find("carts", "cart_id", 1));
        assertFalse(cashier.isFinishing());
    }

    @Test
    public void wechatPayWithoutTheAppPaysNothingAndAShopThatDoesNotDeliverIsRefused() throws Exception {
        // The seller's delivery flag is cleared before the cashier loads, so choosing delivery is
        // refused.
        server.find("sellers", "seller_id", 1).addProperty("delivery", 0);
        CashierActivity cashier = cashier();
        cashier.findViewById(R.id.send_2).performClick();
        // The refusal appears as the cashier's dialog, and the pickup option stays checked.
        assertEquals("该商家暂不支持配送，请选择到店自提", cashier.getDialogContent());
        assertTrue(((RadioButton) cashier.findViewById(R.id.send_1)).isChecked());

        cashier.findViewById(R.id.wx_pay).performClick();
        cashier.findViewById(R.id.submit).performClick();
        // wechatRefused is polled until the refusal shows; the order is still stored unpaid with
        // delivery_type 1.
        await(ShopTest::wechatRefused);
        assertEquals(0, order(1).get("order_status").getAsInt());
        assertEquals(1, order(1).get("delivery_type").getAsInt());
        assertFalse(cashier.isFinishing());
    }

    @Test
    public void afterPayingTheHotGoodsAndTheOrderOpen() throws Exception {
        // This status applies only until the finally block resets it to null, so later tests do
        // not see it.
        PayTask.setTestResultStatus("9000");
        PayResultActivity result;
        try {
            CashierActivity cashier = cashier();
            cashier.findViewById(R.id.ali_pay_layout).performClick();
            cashier.findViewById(R.id.submit).performClick();
            // The cashier finishes on the client-side result alone, yet the order stays at status
            // 0 until payNotice(1) sends the provider's notice to the server.
            await(cashier::isFinishing);
            assertEquals("not paid before the provider's notice", 0, order(1).get("order_status").getAsInt());
            server.payNotice(1);
            assertEquals("待取货", order(1).get("command_text").getAsString());
            result = next(cashier, PayResultActivity.class).get();
        } finally {
            PayTask.setTestResultStatus(null);
        }
        // A second name for the same screen, used by the lambdas below.
        PayResultActivity paid = result;
        await(() -> screen(paid).contains("红富士苹果"));
        assertTrue(screen(paid).contains("订单编号：" + order(1).get("order_no").getAsString()));
        RecyclerView hot = paid.findViewById(R.id.recycler_view);
        assertEquals("the most sold first", "红富士苹果", ((PayResultAdapter) hot.getAdapter()).getItem(0).getGoods_name());
        // Tapping the first hot item starts the goods detail for goods 1, and the order button
        // starts the order detail for order 1.
        hot.getLayoutManager().findViewByPosition(0).performClick();
        Intent goods = shadowOf(paid).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(1, goods.getIntExtra(GoodsDetailActivity.class.getSimpleName(), 0));
        paid.findViewById(R.id.order).performClick();
        Intent detail = shadowOf(paid).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra(OrderDetailActivity.ORDER_ID, 0));
    }

    @Test
    public void theCollectOrderIsSubmittedAndItsWarningShown() throws Exception {
        MainActivity main = cartTab(this);
        View car = car(main);
        // btn_sd brings up the list holding 有机菠菜; its checkbox is ticked, and the server's cart
        // row 2 must show ischeck 1 before submitting.
        car.findViewById(R.id.btn_sd).performClick();
        await(() -> visibleTexts(car).contains("有机菠菜"));
        car.findViewById(R.id.checked).performClick();
        await(() -> server.find("carts", "cart_id", 2).get("ischeck").getAsInt() == 1);
        car.findViewById(R.id.submit).performClick();
        // This submit opens a dialog rather than a screen, and choosing delivery there without an
        // address is refused with a toast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.send_2).performClick();
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.address_layout).performClick();
        // pickAddress is given the main activity because the dialog's picker is started from it.
        pickAddress(main, "小鑫");
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("小鑫 13800000001"));
        dialog.findViewById(R.id.btn_sure).performClick();
        // With the address set, the server refuses delivery for this shop and the toast says so.
        await(() -> "绿叶蔬菜店暂不支持配送，请选择到店自提".equals(ShadowToast.getTextOfLatestToast()));

        // A new submit opens a new dialog, which is confirmed with its default choice; cart row 2
        // is removed and order 1 gets status 40.
        car.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        await(() -> server.find("carts", "cart_id", 2) == null && !visibleTexts(car).contains("有机菠菜"));
        assertEquals(40, order(1).get("order_status").getAsInt());

        // A new start of MainActivity finds the unpaid order and shows the warning, and the
        // warning's confirm button starts the orders screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> warning() != null);
        Dialog warning = warning();
        warning.findViewById(R.id.btn_sure).performClick();
        Intent orders = shadowOf(again).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
    }
}
