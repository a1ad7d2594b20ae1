/*
 * Tests the entries of MainActivity's user tab and the screens they open: feedback, the help and
 * join-us web pages, the dial intent, and sharing goods to WeChat when WeChat is not installed.
 * userTab stores the activity in mMain, and click reads it, so each test calls userTab before
 * clicking. click waits for the next started intent, skipping permission requests; web builds a
 * WebActivity from that intent, and url reads what its WebViewProgress loaded.
 */
package com.selvovel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.selvovel.shop.activity.FeedbackActivity;
import com.selvovel.shop.activity.GoodsDetailActivity;
import com.selvovel.shop.activity.MainActivity;
import com.selvovel.shop.activity.WebActivity;
import com.selvovel.shop.view.WebViewProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreTest extends ShopTest {
    /**
     * Set only by userTab and read by click, so it is null until userTab runs.
     */
    private MainActivity mMain;

    /** the app's start, on the user tab */
    private void userTab() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) mMain.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
    }

    /** the next screen the activity started, past the home tab's permission requests */
    private static Intent next(Activity from) {
        Intent intent;
        // Keeps taking started intents while they are permission requests, and stops at the first
        // other intent or at null.
        do intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** clicks the view, then gives the Intent of the screen it starts */
    private Intent click(int id) throws Exception {
        mMain.findViewById(id).performClick();
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = next(mMain)) != null);
        return next[0];
    }

    private WebActivity web(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static String url(WebActivity web) {
        // The WebViewProgress is cast to WebView, so the shadow can report the URL it last loaded.
        return shadowOf((WebView) find(web.getWindow().getDecorView(), v -> v instanceof WebViewProgress)).getLastLoadedUrl();
    }

    @Test
    public void feedback() throws Exception {
        userTab();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, click(R.id.feed_back_layout)).setup().get();
        View submit = activity.findViewById(R.id.submit);
        // Submit stays disabled until both the content and the mobile number are filled in.
        assertFalse(submit.isEnabled());
        ((EditText) activity.findViewById(R.id.content)).setText("配送很快，希望多上新鲜水果");
        assertFalse("no phone yet", submit.isEnabled());
        ((EditText) activity.findViewById(R.id.mobile)).setText("13900000009");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The activity finishes after a successful submit; the toast and the stored feedback are
        // checked only after that.
        await(activity::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Reads back the stored feedback record found by its mobile number.
        assertEquals("配送很快，希望多上新鲜水果", server.find("feedbacks", "mobile", "13900000009").get("content").getAsString());
    }

    @Test
    public void helpContactAndJoinUs() throws Exception {
        userTab();
        WebActivity help = web(click(R.id.help_layout));
        assertTrue(screen(help).contains("帮助中心"));
        assertEquals("https://www.shop.example/help.html", url(help));

        // The contacts entry starts a dial intent, not a screen, so the intent itself is checked.
        Intent dial = click(R.id.contacts_layout);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000001234", dial.getDataString());

        WebActivity join = web(click(R.id.joinus_layout));
        assertTrue(screen(join).contains("商家入驻"));
        assertEquals("https://www.shop.example/joinus.html", url(join));
    }

    @Test
    public void webPageWithoutUrlOpensNothing() throws Exception {
        // The join-us URL is removed from the server's system settings before the main activity
        // loads them.
        server.state.getAsJsonObject("system").remove("joinus_url");
        userTab();
        // With no URL, the WebActivity finishes during setup.
        assertTrue(web(click(R.id.joinus_layout)).isFinishing());
    }

    @Test
    public void shareGoodsToWeChatWithoutTheApp() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xinshop://open?goodsId=1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // next(main) returns the goods screen that the deep link started, which the test then
        // builds.
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class, next(main)).setup().get();
        await(() -> screen(goods).contains("红富士苹果"));
        goods.findViewById(R.id.share_image).performClick();
        assertTrue(wechatRefused());
        // The detail screen stays open after the share is refused.
        assertFalse(goods.isFinishing());
    }
}
