/*
 * Tests the home tab and the screens reached from it under Robolectric: the shop list by range tab
 * with paging and pull-to-refresh, the category grid and its sorted shop list, liking a shop,
 * choosing the area, searching with history, and opening each message. Static helpers here are
 * also used by the other test classes. locateAt() grants the location permissions and sets a last
 * known location, and next() builds the screen an activity has just started. click(), touch() and
 * drag() act like a finger, settle() runs a page swipe's frames, and size() counts an adapter's
 * data. Before each test the AMapManager singleton is stopped, so each test starts locating anew.
 */
package com.selvovel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.selvovel.shop.activity.CityActivity;
import com.selvovel.shop.activity.LoginActivity;
import com.selvovel.shop.activity.MainActivity;
import com.selvovel.shop.activity.MessageActivity;
import com.selvovel.shop.activity.OrderDetailActivity;
import com.selvovel.shop.activity.SearchGoodsActivity;
import com.selvovel.shop.activity.SearchResultActivity;
import com.selvovel.shop.activity.ShopListActivity;
import com.selvovel.shop.adapter.TabPagerAdapter;
import com.selvovel.shop.factory.AMapManager;
import com.selvovel.shop.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest extends ShopTest {

    /** the device knows its last location, and the app may use it */
    static void locateAt(double lat, double lng) {
        // Grants the location, storage and network-change permissions and stores a GPS fix,
        // stamped with the current time, as the location manager's last known location; call it
        // before building the activity that should read it.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * the app started at the position: the first start finds the area (a guest's login-expired answers may drop
     * the position until an area is kept), the next start keeps both
     */
    MainActivity startLocatedAt(double lat, double lng) throws Exception {
        // Builds MainActivity twice: the first start is waited on until some area id above 0 is
        // kept, the second until the user's latitude equals the given one.
        locateAt(lat, lng);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> first.getCurrentUser().getSelectAreaId() > 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> activity.getCurrentUser().getLat() == lat);
        return activity;
    }

    static RecyclerView shopList(MainActivity activity, int tab) {
        ViewPager pager = null;
        // Walks the attached fragments, keeps the pager of the last HomeFragment found, and
        // returns the recycler_view of the page at the tab index.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) pager = fragment.getView().findViewById(R.id.pager);
        }
        return ((TabPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_view);
    }

    /** a second of frames drawn: a page swipe's animation ends */
    static void settle(View root) {
        // Two rounds, each of one second of main-looper idling followed by a draw of the root onto
        // a bitmap of its own size; the root must already have a non-zero size, since createBitmap
        // refuses zero.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    static int size(RecyclerView list) {
        // Counts the adapter's data rather than the laid-out children, so rows not yet on screen
        // are counted too; the adapter must be a BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the next started intent, asserts that its component is the wanted class, and
        // builds that screen with the intent through create, start and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** taps the view showing the text (the row or cell holding it) */
    static void click(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Collects every view whose text contains the text, keeps the first whose whole text
        // equals it, and climbs to the nearest ancestor with a click listener; throws
        // AssertionError when no view matches exactly.
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (!text.equals(((TextView) view).getText().toString())) continue;
            while (!view.hasOnClickListeners()) view = (View) view.getParent();
            view.performClick();
            return;
        }
        throw new AssertionError("no " + text);
    }

    static void touch(View view, int action, float y) {
        // A single-pointer event at the view's horizontal middle, with down time 0 and the current
        // event time.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, view.getWidth() / 2f, y, 0));
    }

    /** a finger pulling the view by dy pixels */
    static void drag(View view, float dy) {
        // Starts at the vertical middle and moves in two equal steps before lifting: for dy = -400
        // on a 600 px view the finger goes 300, 100, -100, a pull up that loads more, while +400
        // pulls down to refresh.
        float y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, y);
        touch(view, MotionEvent.ACTION_MOVE, y + dy / 2);
        touch(view, MotionEvent.ACTION_MOVE, y + dy);
        touch(view, MotionEvent.ACTION_UP, y + dy);
    }

    /** each test is a new start of the app: the location manager from the last one is let go */
    @Before
    public void stopLocating() {
        AMapManager.getInstance(RuntimeEnvironment.getApplication()).onStop();
    }

    @Test
    public void shopsByRangeTabLoadMoreAtTheEndAndRefreshOnPullDown() throws Exception {
        // Range tab 0 shows 10 shops, and pulling up at its end loads more, to 12 in all.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = shopList(activity, 0);
        await(() -> size(list) == 10);
        list.scrollBy(0, 100000);
        drag((View) list.getParent(), -400);
        await(() -> size(list) == 12);

        // The renamed shop shows only after a pull-down refresh, which also brings the list back
        // to the first 10.
        server.find("sellers", "seller_id", 1).addProperty("shopname", "鲜果园总店");
        list.scrollBy(0, -100000);
        drag((View) list.getParent(), 400);
        await(() -> size(list) == 10 && visibleTexts(list).contains("鲜果园总店"));

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // After the tab change, the page swipe is allowed to finish before tab 1's list is read;
        // that list shows another range's shops.
        settle(activity.getWindow().getDecorView());
        RecyclerView second = shopList(activity, 1);
        await(() -> visibleTexts(second).contains("好日子超市"));
        assertFalse(visibleTexts(second).contains("鲜果园"));
    }

    @Test
    public void categoryGridPagesOpenTheCategorysShopsByDistanceOrLikes() throws Exception {
        MainActivity activity = startLocatedAt(36.6672, 117.0781);
        View shops = ((View) shopList(activity, 0).getParent().getParent());
        ViewPager grid = shops.findViewById(R.id.viewpager);
        await(() -> grid.getAdapter() != null && visibleTexts(grid).contains("水果"));
        // The category grid has two pages, con_lin holds two children, and 日用 appears only on the
        // second page.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) shops.findViewById(R.id.con_lin)).getChildCount());
        assertFalse(visibleTexts(grid).contains("日用"));
        grid.setCurrentItem(1);
        settle(activity.getWindow().getDecorView());
        await(() -> visibleTexts(grid).contains("日用"));
        grid.setCurrentItem(0);
        settle(activity.getWindow().getDecorView());
        await(() -> visibleTexts(grid).contains("水果"));

        // Tapping 水果 opens that category's shops sorted by distance: 鲜果园 comes before 果然鲜水果行,
        // 4.5km is shown, and 绿叶蔬菜店 is absent.
        click(grid, "水果");
        ShopListActivity screen = next(activity, ShopListActivity.class);
        View content = screen.getWindow().getDecorView();
        await(() -> visibleTexts(content).contains("果然鲜水果行"));
        String texts = visibleTexts(content);
        assertTrue(texts, texts.indexOf("鲜果园") < texts.indexOf("果然鲜水果行") && texts.contains("4.5km"));
        assertFalse(texts.contains("绿叶蔬菜店"));
        // 点赞最多 puts 果然鲜水果行 first, and 距离最近 brings back the distance order.
        click(content, "点赞最多");
        await(() -> visibleTexts(content).indexOf("果然鲜水果行") < visibleTexts(content).indexOf("鲜果园"));
        click(content, "距离最近");
        await(() -> visibleTexts(content).indexOf("鲜果园") < visibleTexts(content).indexOf("果然鲜水果行"));
    }

    @Test
    public void likingAShopNeedsLoginCountsOnceAndTapsBack() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = shopList(activity, 0);
        await(() -> visibleTexts(list).contains("鲜果园"));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView count = row.findViewById(R.id.num);
        // While logged out, the first row's like button starts LoginActivity.
        row.findViewById(R.id.btn_dianzan).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login(activity);
        row.findViewById(R.id.btn_dianzan).performClick();
        // Once logged in, one tap raises the count to 1 and stores user 1 in like_users.
        await(() -> "1".equals(count.getText().toString()));
        assertEquals("[1]", server.find("sellers", "seller_id", 1).get("like_users").toString());
        list.getAdapter().notifyItemChanged(0); // bound again, as on scrolling back
        settle(activity.getWindow().getDecorView());
        View bound = list.findViewHolderForAdapterPosition(0).itemView;
        // The rebound row shows the liked icon, and a tap on it lowers the count to 0 and empties
        // like_users.
        assertEquals(R.mipmap.yidianzan, shadowOf(((ImageView) bound.findViewById(R.id.img_dianzan)).getDrawable()).getCreatedFromResId());
        bound.findViewById(R.id.btn_dianzan).performClick();
        TextView again = bound.findViewById(R.id.num);
        await(() -> "0".equals(again.getText().toString()));
        assertEquals("[]", server.find("sellers", "seller_id", 1).get("like_users").toString());
    }

    @Test
    public void choosingTheAreaKeepsItAndReloadsTheHomeTab() throws Exception {
        locateAt(36.6672, 117.0781);
        // The controller is kept so the activity can be paused and resumed later, which is when
        // the home tab reloads.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        await(() -> activity.getCurrentUser().getSelectAreaId() == 101);
        activity.findViewById(R.id.location).performClick();
        CityActivity city = next(activity, CityActivity.class);
        RecyclerView rows = city.findViewById(R.id.recycler_view);
        await(() -> size(rows) == 12);

        // the side bar's letters C H J L S T Z: touching J shows it and scrolls to its first area
        View bar = city.findViewById(R.id.side_bar);
        // The test takes each letter's cell as 18dp unless seven cells don't fit, so at xhdpi
        // density 2.0 a cell is 36 px; with the cells centred, J, the third, has its middle at
        // offset plus 2.5 cells: on a 300 px bar, (300 - 252) / 2 + 90 = 114.
        float item = Math.min(18 * bar.getResources().getDisplayMetrics().density, bar.getHeight() / 7f);
        touch(bar, MotionEvent.ACTION_DOWN, (bar.getHeight() - item * 7) / 2 + item * 2.5f);
        await(() -> visibleTexts(rows).startsWith("即墨区"));
        assertEquals("J\n", visibleTexts(city.findViewById(R.id.side_bar_tips)));
        // Lifting the finger ends the touch before the search is typed.
        touch(bar, MotionEvent.ACTION_UP, 0);

        ((EditText) city.findViewById(R.id.search)).setText("济南");
        // Searching 济南 leaves 6 areas, and 市南区 is not among them.
        await(() -> size(rows) == 6);
        assertFalse(visibleTexts(rows).contains("市南区"));
        click(rows, "市中区");
        // Picking the area finishes the city screen at once; the main activity's pause and resume
        // then reload the home tab for 市中区, with 9 shops and no 鲜果园.
        assertTrue(city.isFinishing());
        controller.pause().resume();
        await(() -> size(shopList(activity, 0)) == 9 && visibleTexts(shopList(activity, 0)).contains("市中区经七路"));
        assertEquals("市中区", ((TextView) activity.findViewById(R.id.location)).getText().toString());
        assertFalse(visibleTexts(shopList(activity, 0)).contains("鲜果园"));

        // the located area
        activity.findViewById(R.id.location).performClick();
        // Opened again, the city screen names the kept area; its location_city button finishes it,
        // and after another pause and resume 历下区 and its shops come back.
        CityActivity again = next(activity, CityActivity.class);
        assertTrue(visibleTexts(again.getWindow().getDecorView()).contains("当前城市：市中区"));
        await(() -> true);
        again.findViewById(R.id.location_city).performClick();
        await(again::isFinishing);
        controller.pause().resume();
        await(() -> visibleTexts(shopList(activity, 0)).contains("鲜果园"));
        assertEquals("历下区", ((TextView) activity.findViewById(R.id.location)).getText().toString());
    }

    @Test
    public void searchShopsByNameWithHistory() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.search).performClick();
        // The intent that opens the search is kept and the queue is cleared, so each word gets a
        // new search screen built from that intent and later started intents are read on their
        // own.
        Intent open = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).clearNextStartedActivities();
        Intent result = null;
        // Words are searched in order: a blank word starts nothing, and result keeps the intent of
        // the last search, 鲜.
        for (String word : new String[]{" ", "鲜", "果", "鲜"}) {
            SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class, open).setup().get();
            EditText field = search.findViewById(R.id.search);
            field.setText(word);
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            result = shadowOf(search).getNextStartedActivity();
            if (word.trim().isEmpty()) assertNull("an empty word searches nothing", result);
        }
        SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class, open).setup().get();
        RecyclerView history = search.findViewById(R.id.recycler_view);
        await(() -> true);
        // The history lists each word once, newest first: the repeated 鲜 sits above 果, and the
        // blank word was not kept.
        assertEquals("鲜\n果\n", visibleTexts(history));
        // A history entry starts the result screen with that word as its extra.
        click(history, "果");
        assertEquals("果", next(search, SearchResultActivity.class).getIntent().getStringExtra(SearchResultActivity.class.getSimpleName()));

        // The result of the last search, 鲜, lists the shops with 鲜 in their names and leaves out
        // 绿叶蔬菜店.
        View found = Robolectric.buildActivity(SearchResultActivity.class, result).setup().get().getWindow().getDecorView();
        await(() -> visibleTexts(found).contains("四季鲜肉铺"));
        String texts = visibleTexts(found);
        assertTrue(texts, texts.contains("鲜果园") && texts.contains("果然鲜水果行") && texts.contains("百味生鲜"));
        assertFalse(texts.contains("绿叶蔬菜店"));
    }

    static String describe(Intent intent) {
        // Writes the short class name with .activity. removed, then each extra as key=value in
        // TreeSet key order, so the text doesn't depend on the bundle's order, for example
        // OrderDetailActivity ec_buy=false order_id=502; an intent without extras gives the name
        // alone.
        StringBuilder text = new StringBuilder(intent.getComponent().getShortClassName().replace(".activity.", ""));
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        for (String key : new TreeSet<>(extras.keySet())) text.append(' ').append(key).append('=').append(extras.get(key));
        return text.toString();
    }

    @Test
    public void eachMessageOpensTheScreenItsTypeNames() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(activity);
        activity.findViewById(R.id.comment).performClick();
        MessageActivity messages = next(activity, MessageActivity.class);
        RecyclerView rows = messages.getRecyclerView();
        // The first page has 10 messages, and pulling up in the list loads the eleventh.
        await(() -> size(rows) == 10);
        drag(rows, -400);
        await(() -> size(rows) == 11);
        // The screen each message row starts, written as describe() prints it, starting from the
        // top row.
        String[] expected = {
                "WebActivity title=活动消息 url=https://www.shop.example/active/11",
                "WebActivity title=系统通知 url=https://www.shop.example/notice/10",
                "MoneyListActivity",
                "ShopDetailActivity ShopDetailActivity=2",
                "EcBuyGoodsInfoActivity EcBuyGoodsInfoActivity=1",
                "GoodsDetailActivity GoodsDetailActivity=1 from_shop=false",
                "WebActivity title=活动消息 url=https://www.shop.example/active/5",
                "OrderDetailActivity ec_buy=true order_id=503",
                "OrderDetailActivity ec_buy=false order_id=502",
                "OrderDetailActivity order_id=501",
                "WebActivity title=系统通知 url=https://www.shop.example/notice/1"};
        String[] orders = {"每日坚果 ¥39.90", "泰国榴莲 ¥45.00", "红富士苹果 ¥18.00"};
        // Each row is scrolled into place and waited on until it is bound before it is clicked.
        for (int i = 0; i < expected.length; i++) {
            rows.scrollToPosition(i);
            int position = i;
            await(() -> rows.findViewHolderForAdapterPosition(position) != null);
            rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent intent = shadowOf(messages).getNextStartedActivity();
            assertEquals(expected[i], describe(intent));
            // Message rows 7 to 9 open order details, and orders[i - 7] pairs each with its goods
            // and sum; for example, i = 8 gives 泰国榴莲 ¥45.00, which is split into the name and the
            // price the detail screen must show.
            if (i >= 7 && i <= 9) {
                // the seeded order that the message names, with its shop, goods and sums
                String[] shown = orders[i - 7].split(" ");
                OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
                await(() -> screen(order).contains(shown[0]));
                assertTrue(screen(order), screen(order).contains("鲜果园") && screen(order).contains(shown[1]));
            }
        }
    }
}
