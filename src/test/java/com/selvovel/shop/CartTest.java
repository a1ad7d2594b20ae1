/*
 * Robolectric tests of the cart: quantity changes, ticking, the 收单 list, deletes and the tab
 * badge. After each step the tests check both the screen and the server's carts rows. The helpers
 * are static and take a ShopTest, so other test classes can reuse them. In the seeded cart, cart 1
 * holds 2 of 红富士苹果 at 6.50 each and is ticked. Cart 2 is a 收单 row of 有机菠菜 with quantity 3 and is
 * not ticked.
 */
package com.selvovel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.selvovel.shop.activity.CarActivity;
import com.selvovel.shop.activity.GoodsDetailActivity;
import com.selvovel.shop.activity.MainActivity;
import com.selvovel.shop.fragment.CarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartTest extends ShopTest {

    /**
     * Matches only a shown TextView whose text is exactly the string, so hidden views with the
     * same text are skipped.
     */
    static View text(View root, String text) {
        return find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }

    /** clicks the button of the dialog shown last */
    static void clickDialog(String button) {
        // Uses the last dialog shown. With no dialog, or no shown button with that text, the call
        // throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        text(dialog.getWindow().getDecorView(), button).performClick();
    }

    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        // Intents without a component are skipped until one names a screen. If the recorded starts
        // run out, getNextStartedActivity returns null and the loop throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent.getComponent() == null) intent = shadowOf(from).getNextStartedActivity(); // a permission request
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    JsonObject cart(int id) {
        // Returns the server's carts row with that cart_id, or null once it has been deleted,
        // which the delete test relies on.
        return server.find("carts", "cart_id", id);
    }

    /** the main screen, logged in, on its cart tab */
    static MainActivity cartTab(ShopTest test) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The user is logged in only after setup, so pause and resume let the main screen reload
        // as a logged-in user. Tab index 2 (zero-based) is the cart.
        test.login(controller.get());
        controller.pause().resume();
        ((BottomNavigationBar) controller.get().findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        View car = car(controller.get());
        // Returns only once the seeded apples are on screen and awaitQuiet has also returned.
        test.await(() -> visibleTexts(car).contains("红富士苹果"));
        test.awaitQuiet();
        return controller.get();
    }

    static View car(MainActivity main) {
        // Returns the first CarFragment's view, or null; callers then fail with a
        // NullPointerException.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarFragment) return f.getView();
        }
        return null;
    }

    @Test
    public void editingTheCartFollowsTheServer() throws Exception {
        View car = car(cartTab(this));
        // Cart 1 starts at 2 × 6.50 = 13.00. The message argument is the list of visible texts,
        // shown on failure.
        assertTrue(visibleTexts(car), visibleTexts(car).contains("合计：¥13.00"));
        // add takes cart 1 to 3: 3 × 6.50 = 19.50, and the server's quantity follows.
        car.findViewById(R.id.add).performClick();
        await(() -> visibleTexts(car).contains("合计：¥19.50"));
        assertEquals(3, cart(1).get("quantity").getAsInt());
        car.findViewById(R.id.del).performClick();
        await(() -> visibleTexts(car).contains("合计：¥13.00"));
        assertEquals(2, cart(1).get("quantity").getAsInt());
        car.findViewById(R.id.del).performClick();
        await(() -> visibleTexts(car).contains("合计：¥6.50"));
        // At quantity 1 (6.50), another del must leave the server quantity at 1.
        car.findViewById(R.id.del).performClick();
        await(() -> true);
        assertEquals("not under 1", 1, cart(1).get("quantity").getAsInt());

        // Unticking cart 1 gives a total of 0.00 and ischeck 0. checked_all ticks it again but
        // must leave the 收单 row, cart 2, unticked.
        car.findViewById(R.id.checked).performClick();
        await(() -> visibleTexts(car).contains("合计：¥0.00"));
        assertEquals(0, cart(1).get("ischeck").getAsInt());
        car.findViewById(R.id.checked_all).performClick();
        await(() -> visibleTexts(car).contains("合计：¥6.50"));
        assertEquals(1, cart(1).get("ischeck").getAsInt());
        assertEquals("the 收单 goods stay unchosen", 0, cart(2).get("ischeck").getAsInt());

        // btn_sd switches to the 收单 list, which shows 有机菠菜 with the weigh-then-pay note instead of
        // the apples. add there takes cart 2 from 3 to 4.
        car.findViewById(R.id.btn_sd).performClick();
        await(() -> visibleTexts(car).contains("有机菠菜"));
        assertFalse(visibleTexts(car).contains("红富士苹果"));
        assertTrue(visibleTexts(car).contains("称重后付款"));
        car.findViewById(R.id.add).performClick();
        await(() -> "4".equals(((TextView) car.findViewById(R.id.number)).getText().toString()));
        assertEquals(4, cart(2).get("quantity").getAsInt());
    }

    @Test
    public void theAllBoxStaysOffWhileAnEarlierShopHasAnUnchosenRow() throws Exception {
        // Cart 1 is unticked, and a deep copy becomes ticked cart 3 with its own goods and spec
        // ids; deepCopy keeps these edits off cart 1's object. The all box must stay off while
        // cart 1 is unticked, even though cart 3 is ticked.
        cart(1).addProperty("ischeck", 0);
        JsonObject rice = cart(1).deepCopy();
        rice.addProperty("cart_id", 3);
        rice.addProperty("seller_goods_id", 4);
        rice.addProperty("spec_id", 5);
        rice.addProperty("ischeck", 1);
        server.array("carts").add(rice);
        View car = car(cartTab(this));
        assertTrue(visibleTexts(car), visibleTexts(car).contains("五常大米"));
        assertFalse(((CompoundButton) car.findViewById(R.id.checked_all)).isChecked());
    }

    @Test
    public void deletingEmptiesTheCartAndTheBadge() throws Exception {
        MainActivity main = cartTab(this);
        View car = car(main);
        View bar = main.findViewById(R.id.bottom_navigation_bar);
        // Badge 5 is cart 1's two apples plus cart 2's three items.
        await(() -> visibleTexts(bar).contains("5"));
        // In edit mode submit deletes the ticked rows. After 确定, cart 1 is gone from the server,
        // the badge drops to 3 and the apples leave the list.
        car.findViewById(R.id.editor).performClick();
        car.findViewById(R.id.submit).performClick();
        clickDialog("确定");
        await(() -> cart(1) == null && visibleTexts(bar).contains("3") && !visibleTexts(car).contains("红富士苹果"));

        // On the 收单 list, clear_car asks first. 取消 must keep cart 2; the second try with 确定
        // deletes it and the 3 leaves the badge.
        car.findViewById(R.id.btn_sd).performClick();
        car.findViewById(R.id.editor).performClick();
        car.findViewById(R.id.clear_car).performClick();
        clickDialog("取消");
        assertTrue(cart(2) != null);
        car.findViewById(R.id.clear_car).performClick();
        clickDialog("确定");
        await(() -> cart(2) == null && !visibleTexts(bar).contains("3"));
        await(() -> !visibleTexts(car).contains("有机菠菜"));
    }

    @Test
    public void theCartOpensFromAGoodsPage() throws Exception {
        // login needs an activity, so a main screen is built just for that. The goods page is then
        // built directly with goods id 1 under its simple-name key.
        login(Robolectric.buildActivity(MainActivity.class).setup().get());
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra(GoodsDetailActivity.class.getSimpleName(), 1)).setup().get();
        // tab_car must start CarActivity, which lists the cart, and its back view finishes it on
        // the click.
        goods.findViewById(R.id.tab_car).performClick();
        CarActivity cart = next(goods, CarActivity.class).get();
        await(() -> visibleTexts(cart.getWindow().getDecorView()).contains("红富士苹果"));
        cart.findViewById(R.id.back).performClick();
        assertTrue(cart.isFinishing());
    }
}
