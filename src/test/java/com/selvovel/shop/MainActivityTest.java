/*
 * Robolectric tests that drive MainActivity on a fixed 360x640dp xhdpi screen: each test builds
 * the activity through setup(), lets the inherited await helper settle the UI, then checks
 * fragments, drawn views or the intents the activity started. The tests cover the agreement dialog
 * on first start and on refusal, the home tab's shop list, the bottom tab icons, the cart badge
 * after login and the deep links that open goods. In the first test, a second activity in the same
 * test sees what the first one stored when the user agreed.
 */
package com.selvovel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.selvovel.shop.activity.GoodsDetailActivity;
import com.selvovel.shop.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest extends ShopTest {

    /**
     * Returns null when no fragment carries the "agree" tag, which is what the second start in
     * firstStartAsksForTheAgreement expects.
     */
    private DialogFragment agreement(MainActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("agree");
    }

    @Test
    public void firstStartAsksForTheAgreement() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition holds at once, so this call serves only for whatever settling await
        // performs before the dialog is looked up.
        await(() -> true);
        DialogFragment dialog = agreement(activity);
        dialog.getView().findViewById(R.id.submit).performClick();
        // Submitting with the box unticked must leave the dialog attached.
        assertTrue("not agreed without the box ticked", dialog.isAdded());
        ((CheckBox) dialog.getView().findViewById(R.id.checkbox)).setChecked(true);
        dialog.getView().findViewById(R.id.submit).performClick();
        await(() -> !dialog.isAdded());
        assertFalse(activity.isFinishing());

        // This is a fresh activity in the same test, so a null agreement below shows that the
        // earlier acceptance outlived the first activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> true);
        assertNull("asked only once", agreement(again));
    }

    @Test
    public void refusingTheAgreementEndsTheApp() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> true);
        View refuse = agreement(activity).getView().findViewById(R.id.jujue);
        // The SecurityManager is replaced so that a System.exit inside the click surfaces as a
        // SecurityException instead of stopping the test JVM; the previous one is kept for the
        // finally block.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission allows every other check, including the later call that
            // restores the previous manager.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exit status is carried in the message so that the catch block can check it.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            refuse.performClick();
            // This AssertionError is not a SecurityException, so it escapes the catch and fails
            // the test when the click returns without exiting.
            throw new AssertionError("the app went on");
        } catch (SecurityException e) {
            // The exit must use status 0; any other status changes the message and fails here.
            assertTrue(e.getMessage().equals("exit 0"));
        } finally {
            // Restoring the manager keeps the exit trap from leaking into other tests that run in
            // the same JVM.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void homeTabListsTheShops() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for one shop name to be drawn before the whole screen text is read once and
        // checked.
        await(() -> visibleTexts(activity.getWindow().getDecorView()).contains("鲜果园"));
        String screen = visibleTexts(activity.getWindow().getDecorView());
        assertTrue(screen, screen.contains("绿叶蔬菜店"));
        assertFalse("another range's shop", screen.contains("好日子超市"));
    }

    /** the colour at the middle of the tab's icon as it draws */
    private static int iconColour(ViewGroup tabs, int tab) {
        // Takes the first ImageView inside the tab at that index of the container.
        View icon = find(tabs.getChildAt(tab), v -> v instanceof ImageView);
        // The bitmap has the icon's laid-out size, so the icon must already be measured;
        // Bitmap.createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        // Samples the centre, for example (24, 24) for a 48x48 icon.
        return bitmap.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    /**
     * Native graphics mode makes View.draw paint real pixels into the bitmap, so the sampled
     * colours can be compared.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabIconsShowAndIconButtonsSayWhatTheyDo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> true);
        // The tab container id comes from the bottom navigation library's own resources, not the
        // app's R.
        ViewGroup tabs = activity.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        int chosen = iconColour(tabs, 0), other = iconColour(tabs, 1);
        assertEquals(255, Color.alpha(chosen));
        assertEquals(255, Color.alpha(other));
        // Both icons are opaque, and the selected tab 0 must draw a different colour than tab 1.
        assertNotEquals("the chosen tab stands out", chosen, other);
        String screen = visibleTexts(activity.getWindow().getDecorView());
        assertTrue(screen, screen.contains("扫码") && screen.contains("消息"));
        // the share thumbnail is scaled from the app's icon to 150 px
        assertTrue(BitmapFactory.decodeResource(activity.getResources(), R.drawable.app).getWidth() >= 150);
    }

    @Test
    public void cartBadgeCountsTheCart() throws Exception {
        // The controller is kept so that the activity can be paused and resumed after login.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        login(activity);
        // Running onPause and onResume again after login lets the activity reload with the
        // logged-in user.
        controller.pause().resume();
        View bar = activity.findViewById(R.id.bottom_navigation_bar);
        await(() -> visibleTexts(bar).contains("5"));
    }

    @Test
    public void linkOpensItsGoods() throws Exception {
        // The link carries goodsId 2 together with shopId 0.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xinshop://open?goodsId=2&shopId=0"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        java.util.List<String> screens = new java.util.ArrayList<>();
        // Drains every intent that the activity started during setup.
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents with no component, such as implicit ones, are skipped and not counted as
            // screens.
            if (next.getComponent() == null) continue;
            screens.add(next.getComponent().getShortClassName());
            // Every explicit screen must carry goods id 2 under the extra keyed by
            // GoodsDetailActivity's simple name; the default of 0 would fail.
            assertEquals(2, next.getIntExtra(GoodsDetailActivity.class.getSimpleName(), 0));
        }
        assertEquals("shopId 0 opens no shop", java.util.Collections.singletonList(".activity.GoodsDetailActivity"), screens);
    }

    @Test
    public void linkWhoseIdIsNoNumberOpensNothing() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent delivers the link to the running activity rather than to a new one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("xinshop://open?goodsId=abc")));
        // Any started intent must be implicit; if nothing was started, the loop does not run and
        // the test passes.
        for (Intent next; (next = Shadows.shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
    }
}
