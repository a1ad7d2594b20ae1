package com.selvovel.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovel.shop.activity.BaseActivity;
import com.work.api.open.XinShop;
import com.work.api.open.model.LoginReq;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import shopserver.ShopServer;

/**
 * Starts the stand-in shop server for each test and points the app at it.
 */
public abstract class ShopTest {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start();
        // Set before any activity is built, so the app's requests go to this test's server.
        System.setProperty("shop.api", server.baseUrl());
    }

    @After
    public void stopServer() {
        // Each test gets a freshly started server with fresh seeded state.
        server.stop();
    }

    /** takes the seeded orders away: the orders a test makes are the user's only ones, numbered from 1 */
    protected void withoutSeededOrders() {
        server.state.remove("orders");
        server.state.remove("ecbuy_orders");
    }

    /** logs the seeded user in as the login screen does: the answer goes to the activity, which keeps the user */
    protected void login(BaseActivity activity) throws Exception {
        LoginReq req = new LoginReq();
        req.setLoginMobile("13800000001");
        req.setLoginPwd("123456");
        XinShop.getSession().login(req, activity);
        // The login answer arrives on the main looper, so the test waits until the activity has
        // the user.
        await(activity::isLogin);
    }

    /** the served WeChat SDK refused a request: without the WeChat app it reports failure */
    protected static boolean wechatRefused() {
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            if (item.msg.startsWith("sendReq failed")) return true;
        }
        return false;
    }

    /** the first view under the root that passes the test */
    static View find(View view, Predicate<View> test) {
        // A depth-first search that checks the root before its children, in child order.
        if (test.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** the texts a user sees on the activity */
    static String screen(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** picks an item of the picker popup */
    static void pick(int position) {
        ListView items = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The position is passed as both the position and the id, with no view.
        items.performItemClick(null, position, position);
    }

    /** runs the main looper (with its delayed refreshes) until the condition holds */
    void settle(Callable<Boolean> condition) throws Exception {
        await(() -> {
            // Each round moves the clock 500 ms so delayed posts run. It still gives up after
            // await's 10 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.call();
        });
    }

    /** the texts a user sees on the view: shown, and at least partly on the screen */
    protected static String visibleTexts(View view) {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Hidden views and views wholly off screen are skipped with all their children, so rows
        // scrolled out of view do not count.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** runs the main looper until the app's requests have been answered and handled */
    protected void awaitQuiet() throws Exception {
        // Needs three quiet rounds in a row, and any busy round starts the count again.
        for (int quiet = 0; quiet < 3; quiet = server.busy() ? 0 : quiet + 1) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** runs the main looper until the condition holds (the app's requests answer on the main thread) */
    protected void await(Callable<Boolean> condition) throws Exception {
        // A 10 second limit in real time. The looper idles before each check so answers already
        // received get handled.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
