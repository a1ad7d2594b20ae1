package com.selvovel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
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
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest extends ShopTest {

    private DialogFragment agreement(MainActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("agree");
    }

    @Test
    public void firstStartAsksForTheAgreement() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> true);
        DialogFragment dialog = agreement(activity);
        dialog.getView().findViewById(R.id.submit).performClick();
        assertTrue("not agreed without the box ticked", dialog.isAdded());
        ((CheckBox) dialog.getView().findViewById(R.id.checkbox)).setChecked(true);
        dialog.getView().findViewById(R.id.submit).performClick();
        await(() -> !dialog.isAdded());
        assertFalse(activity.isFinishing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> true);
        assertNull("asked only once", agreement(again));
    }

    @Test
    public void refusingTheAgreementEndsTheApp() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> true);
        View refuse = agreement(activity).getView().findViewById(R.id.jujue);
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            refuse.performClick();
            throw new AssertionError("the app went on");
        } catch (SecurityException e) {
            assertTrue(e.getMessage().equals("exit 0"));
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void homeTabListsTheShops() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> visibleTexts(activity.getWindow().getDecorView()).contains("鲜果园"));
        String screen = visibleTexts(activity.getWindow().getDecorView());
        assertTrue(screen, screen.contains("绿叶蔬菜店"));
        assertFalse("another range's shop", screen.contains("好日子超市"));
    }

    @Test
    public void cartBadgeCountsTheCart() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        login(activity);
        controller.pause().resume();
        View bar = activity.findViewById(R.id.bottom_navigation_bar);
        await(() -> visibleTexts(bar).contains("5"));
    }

    @Test
    public void linkOpensItsGoods() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xinshop://open?goodsId=2&shopId=0"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        java.util.List<String> screens = new java.util.ArrayList<>();
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null) continue;
            screens.add(next.getComponent().getShortClassName());
            assertEquals(2, next.getIntExtra(GoodsDetailActivity.class.getSimpleName(), 0));
        }
        assertEquals("shopId 0 opens no shop", java.util.Collections.singletonList(".activity.GoodsDetailActivity"), screens);
    }

    @Test
    public void linkWhoseIdIsNoNumberOpensNothing() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("xinshop://open?goodsId=abc")));
        for (Intent next; (next = Shadows.shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
    }
}
