/*
 * Robolectric UI tests for the account flows: password and SMS login, registration, promoter-bound
 * registration, password reset, avatar, gender, nickname, password and phone changes, settings,
 * logout, and an expired token. The tests drive real screens against the server object from
 * ShopTest, whose tables and log they inspect. userTab builds MainActivity and stores it in mMain,
 * and the other tab helpers depend on it, so it must run first in each test. start clicks a view,
 * checks which screen the click launched and builds that screen from the recorded intent. The
 * seeded account 13800000001 has password 123456 and nickname 小鑫.
 */
package com.selvovel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.selvovel.shop.activity.BaseActivity;
import com.selvovel.shop.activity.LoginActivity;
import com.selvovel.shop.activity.MainActivity;
import com.selvovel.shop.activity.RegisterActivity;
import com.selvovel.shop.activity.SettingActivity;
import com.selvovel.shop.activity.UpdateMobileActivity;
import com.selvovel.shop.activity.UpdateNicknameActivity;
import com.selvovel.shop.activity.UpdatePwdActivity;
import com.selvovel.shop.activity.UserInfoActivity;
import com.selvovel.shop.activity.WebActivity;
import com.selvovel.shop.fragment.UserFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrono.db.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Every test runs on a 360 by 640 dp display at xhdpi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest extends ShopTest {
    /**
     * Set by userTab. userView, resumedUserTab and the tests that use mMain need userTab to have
     * run first.
     */
    private ActivityController<MainActivity> mMain;

    /** starts the app on its user tab */
    private View userTab() throws Exception {
        // setup() takes MainActivity through create, start and resume. Tab index 3 (zero-based)
        // must be the one that hosts UserFragment, because userView looks for it.
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationBar) mMain.get().findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // await is given a condition that already holds, giving the tab switch a turn before the
        // fragments are searched.
        await(() -> true);
        return userView();
    }

    private View userView() {
        // Returns the view of the first attached UserFragment. Failing with AssertionError instead
        // of returning null stops the test right here with a clear message.
        for (Fragment f : mMain.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) return f.getView();
        }
        throw new AssertionError("no user tab");
    }

    /** back to the main screen: the user tab reloads the user */
    private View resumedUserTab() throws Exception {
        // pause() then resume() replays the lifecycle on the same instance. The view is looked up
        // again after the resume.
        mMain.pause().resume();
        return userView();
    }

    /** clicks the view and builds the screen it starts */
    private <T extends Activity> ActivityController<T> start(Activity from, View view, Class<T> type) {
        // getNextStartedActivity removes and returns the oldest recorded start, so each call
        // consumes one. If the click started nothing it returns null and the next line throws.
        view.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Comparing class names catches a click that opened a different screen before anything is
        // built from it.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The screen is built from the recorded intent, so it receives the extras the app put
        // there.
        return Robolectric.buildActivity(type, next).setup();
    }

    private <T extends Activity> T open(Activity from, View view, Class<T> type) {
        // Returns only the activity and drops the controller, so its lifecycle cannot be driven
        // later. Tests that need to pause, resume or destroy a screen use start instead.
        return start(from, view, type).get();
    }

    /**
     * Sets the text of the EditText with that id; an id of any other view type fails with
     * ClassCastException. setText fires the field's text watchers, so enabling of buttons reacts
     * as it would to typing.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void awaitToast(String text) throws Exception {
        // Only the most recent toast is checked on each try. Before any toast the latest text is
        // null, equals returns false, and the wait goes on.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** the code the SMS gateway's stand-in sent to the phone */
    private String smsCode(Activity activity, String mobile) throws Exception {
        // The log size is read before the click, so the wait ends only once this send has added an
        // entry.
        int before = server.log.size();
        activity.findViewById(R.id.send).performClick();
        await(() -> server.log.size() > before);
        // The newest log entry is split on spaces: word 1 must be the mobile the code was sent to,
        // and word 2 is the code returned.
        String[] sms = server.log.get(server.log.size() - 1).split(" ");
        assertEquals(mobile, sms[1]);
        return sms[2];
    }

    private ActivityController<LoginActivity> startLogin() throws Exception {
        View tab = userTab();
        // While logged out, the user tab's user_layout opens LoginActivity. The controller is
        // returned so callers can resume or destroy the login screen.
        return start(mMain.get(), tab.findViewById(R.id.user_layout), LoginActivity.class);
    }

    private LoginActivity openLogin() throws Exception {
        return startLogin().get();
    }

    private void loginWith(LoginActivity login, String mobile, String password) throws Exception {
        // Fills both fields and submits. The outcome arrives later, so callers await a toast or
        // finishing.
        type(login, R.id.mobile, mobile);
        type(login, R.id.password, password);
        login.findViewById(R.id.submit).performClick();
    }

    @Test
    public void passwordLogin() throws Exception {
        LoginActivity login = openLogin();
        View submit = login.findViewById(R.id.submit);
        type(login, R.id.mobile, "13800000001");
        // With only the mobile filled in, submit stays disabled.
        assertFalse(submit.isEnabled());
        loginWith(login, "13800000001", "654321");
        // 654321 is the wrong password for this account; the login screen must stay open after the
        // error toast.
        awaitToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        // 123456 is the password the server holds for 13800000001; a successful login finishes the
        // screen.
        loginWith(login, "13800000001", "123456");
        await(login::isFinishing);
        View tab = resumedUserTab();
        // Nickname and mobile are expected as a single text separated by a newline.
        await(() -> visibleTexts(tab).contains("小鑫\n13800000001"));
    }

    @Test
    public void smsLogin() throws Exception {
        ActivityController<LoginActivity> controller = startLogin();
        LoginActivity login = controller.get();
        // Switches the login screen to SMS-code mode before the mobile is typed.
        login.findViewById(R.id.sms_login).performClick();
        type(login, R.id.mobile, "13800000001");
        String code = smsCode(login, "13800000001");
        TextView send = login.findViewById(R.id.send);
        // The send button reads 发送成功 once the send has succeeded.
        await(() -> send.getText().toString().equals("发送成功"));
        // The main looper's clock moves only when told to. One second here runs one countdown
        // step, so the label shows 59 seconds and the button stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", send.getText().toString());
        assertFalse(send.isEnabled());
        // A wrong code, 000000, must give the error toast and leave the screen open.
        type(login, R.id.sms_code, "000000");
        login.findViewById(R.id.submit).performClick();
        awaitToast("验证码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.sms_code, code);
        login.findViewById(R.id.submit).performClick();
        await(login::isFinishing);
        // After the code is accepted, the current user must carry the mobile that logged in.
        assertEquals("13800000001", login.getCurrentUser().getMobile());
        // The screen is destroyed while its countdown is still running. Two more seconds of looper
        // time then pass with the screen gone.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the countdown stops with the screen
    }

    /**
     * The mobile is typed first because smsCode clicks send and checks the logged mobile against
     * it. Then the code goes in, and the same password is typed twice so the confirmation matches.
     */
    private void fillRegister(RegisterActivity register, String mobile, String password) throws Exception {
        type(register, R.id.mobile, mobile);
        type(register, R.id.sms_code, smsCode(register, mobile));
        type(register, R.id.password, password);
        type(register, R.id.confirm_password, password);
    }

    @Test
    public void registerThenLogin() throws Exception {
        ActivityController<LoginActivity> controller = startLogin();
        LoginActivity login = controller.get();
        // The register link opens RegisterActivity. The login controller is kept so it can be
        // resumed after registration.
        RegisterActivity register = open(login, login.findViewById(R.id.register), RegisterActivity.class);
        fillRegister(register, "13900000002", "abcdef");
        register.findViewById(R.id.submit).performClick();
        // No await here: the agreement check happens on the click itself, so its toast is already
        // the latest one.
        assertEquals("请先阅读并同意用户服务协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.checked_agree)).setChecked(true);
        register.findViewById(R.id.submit).performClick();
        await(register::isFinishing);

        // Resuming the login screen after registration must prefill its mobile field with the new
        // number.
        controller.pause().resume();
        assertEquals("13900000002", ((EditText) login.findViewById(R.id.mobile)).getText().toString());
        type(login, R.id.password, "abcdef");
        login.findViewById(R.id.submit).performClick();
        await(login::isFinishing);
        View tab = resumedUserTab();
        // A new account shows its mobile on both lines, in the nickname line and the mobile line.
        await(() -> visibleTexts(tab).contains("13900000002\n13900000002"));
    }

    @Test
    public void registerBoundToPromoterShop() throws Exception {
        userTab();
        // bindPromoUser starts RegisterActivity with shop id "1" and a shop name, and the register
        // screen must show that name.
        RegisterActivity.bindPromoUser(mMain.get(), "1", "鲜果园");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup().get();
        assertTrue(visibleTexts(register.getWindow().getDecorView()).contains("鲜果园"));
        fillRegister(register, "13900000003", "abcdef");
        ((CheckBox) register.findViewById(R.id.checked_agree)).setChecked(true);
        register.findViewById(R.id.submit).performClick();
        await(register::isFinishing);
        // After a promoter-bound registration, the app moves on to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // Finds the new user's user_id by mobile, then the promo_users row for that id. Its
        // seller_id must be 1, the id given to bindPromoUser.
        JsonObject promo = server.find("promo_users", "user_id", server.find("users", "mobile", "13900000003").get("user_id"));
        assertEquals(1, promo.get("seller_id").getAsInt());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        LoginActivity login = openLogin();
        // The forget link reuses RegisterActivity with the agreement row hidden, so submit needs
        // no checkbox here.
        RegisterActivity reset = open(login, login.findViewById(R.id.forget), RegisterActivity.class);
        assertEquals(View.GONE, reset.findViewById(R.id.agree_layout).getVisibility());
        // Resets account 13800000001 to the password 654321.
        fillRegister(reset, "13800000001", "654321");
        reset.findViewById(R.id.submit).performClick();
        await(reset::isFinishing);

        // On the same login screen, the old password 123456 must now fail and the new one must
        // succeed.
        loginWith(login, "13800000001", "123456");
        awaitToast("手机号或密码错误");
        loginWith(login, "13800000001", "654321");
        await(login::isFinishing);
    }

    /** logs in and opens the profile from the user tab */
    private ActivityController<UserInfoActivity> startProfile() throws Exception {
        View tab = userTab();
        // Once logged in, the same user_layout opens UserInfoActivity instead of LoginActivity.
        login(mMain.get());
        ActivityController<UserInfoActivity> profile = start(mMain.get(), tab.findViewById(R.id.user_layout), UserInfoActivity.class);
        awaitQuiet();
        return profile;
    }

    private static File picture(File dir, int color) throws Exception {
        // Draws a 40 by 30 bitmap of one colour and saves it as JPEG at quality 90. The file name
        // includes the colour value, so each colour gets its own file in dir and a repeated colour
        // overwrites the earlier file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, "picture" + color + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** the face the app uploaded: the local User, the server and the screen hold its URL, which serves the image */
    private String awaitFace(UserInfoActivity info, String before) throws Exception {
        // Waits until the current user's head is set and differs from before. Passing "" for the
        // first upload accepts any value.
        await(() -> info.getCurrentUser().getHead() != null && !info.getCurrentUser().getHead().equals(before));
        String head = info.getCurrentUser().getHead();
        // The same URL must be stored for user 1 on the server and appear in the avatar view's
        // controller description.
        assertEquals(head, server.find("users", "user_id", 1).get("head").getAsString());
        assertTrue(((SimpleDraweeView) info.findViewById(R.id.icon)).getController().toString().contains(head));
        // The URL is opened and its first four bytes are read. Bytes 1 to 3 of a PNG signature
        // spell PNG, so the served image must be a PNG whatever format the picture was written in.
        try (InputStream in = new URL(head).openStream()) {
            byte[] signature = new byte[4];
            assertEquals(4, in.read(signature));
            assertEquals("PNG", new String(signature, 1, 3));
        }
        return head;
    }

    /** opens the camera from the profile: it takes a picture of the colour */
    private static Intent camera(UserInfoActivity info, int color) throws Exception {
        // Opens the avatar chooser. pick(0) takes its first entry, which must start an
        // image-capture activity for result.
        info.findViewById(R.id.avatar_layout).performClick();
        pick(0);
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the JPEG to the EXTRA_OUTPUT uri the app supplied, as a camera app would, before
        // any result is delivered.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = info.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(picture(info.getCacheDir(), color).toPath()));
        }
        // The capture intent is returned so the caller can deliver its result, including to a
        // rebuilt activity.
        return camera;
    }

    /**
     * Native graphics mode makes Bitmap compress and decode work on real pixels. CAMERA is granted
     * before the camera is requested.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromCameraAndGallery() throws Exception {
        ActivityController<UserInfoActivity> controller = startProfile();
        UserInfoActivity info = controller.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera result carries no data intent, so the app has to read the red picture from
        // the output uri it chose.
        Intent camera = camera(info, Color.RED);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        String first = awaitFace(info, "");

        info.findViewById(R.id.avatar_layout).performClick();
        // pick(1) takes the second entry, which must start ACTION_PICK. Its result returns the
        // blue file's uri as data.
        pick(1);
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(info.getCacheDir(), Color.BLUE))));
        // Each awaitFace gets the previous URL, so only a new upload ends the wait.
        String second = awaitFace(info, first);

        // the screen is made again while the camera is in front
        camera = camera(info, Color.GREEN);
        // recreate() destroys the instance and builds a new one. The green capture's result
        // therefore reaches an activity that did not start the camera, and that activity must
        // still find where the picture was written.
        info = controller.recreate().get();
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        awaitFace(info, second);
    }

    @Test
    public void genderAndNickname() throws Exception {
        ActivityController<UserInfoActivity> controller = startProfile();
        UserInfoActivity info = controller.get();
        // The seeded user starts with gender 男.
        await(() -> visibleTexts(info.getWindow().getDecorView()).contains("男"));
        info.findViewById(R.id.gender_layout).performClick();
        // pick(2) takes the third entry of the gender chooser. The label must become 女, and gender
        // code 2 must be stored both for the current user and for user 1 on the server.
        pick(2);
        await(() -> ((TextView) info.findViewById(R.id.gender)).getText().toString().equals("女"));
        assertEquals(2, info.getCurrentUser().getGender());
        assertEquals(2, server.find("users", "user_id", 1).get("gender").getAsInt());

        UpdateNicknameActivity nickname = open(info, info.findViewById(R.id.nickname_layout), UpdateNicknameActivity.class);
        // The nickname screen opens prefilled with the current nickname.
        assertEquals("小鑫", ((EditText) nickname.findViewById(R.id.nickname)).getText().toString());
        type(nickname, R.id.nickname, "阿鑫");
        nickname.findViewById(R.id.submit).performClick();
        await(nickname::isFinishing);
        // Pausing and resuming the profile must show the changed nickname, which the server also
        // holds.
        controller.pause().resume();
        assertEquals("阿鑫", ((TextView) info.findViewById(R.id.nickname)).getText().toString());
        assertEquals("阿鑫", server.find("users", "user_id", 1).get("nickname").getAsString());
    }

    private SettingActivity openSettings() throws Exception {
        View tab = userTab();
        login(mMain.get());
        // Logs in first; the user tab's setting view then opens SettingActivity.
        return open(mMain.get(), tab.findViewById(R.id.setting), SettingActivity.class);
    }

    @Test
    public void changePassword() throws Exception {
        SettingActivity setting = openSettings();
        UpdatePwdActivity pwd = open(setting, setting.findViewById(R.id.pwd_layout), UpdatePwdActivity.class);
        // 000000 is not the current password, so the change is refused with a toast. The same form
        // is then resubmitted with 123456 as the old password.
        type(pwd, R.id.old_password, "000000");
        type(pwd, R.id.password, "abcdef");
        type(pwd, R.id.confirm_password, "abcdef");
        pwd.findViewById(R.id.submit).performClick();
        awaitToast("原密码错误");
        type(pwd, R.id.old_password, "123456");
        pwd.findViewById(R.id.submit).performClick();
        await(pwd::isFinishing);
        // The server stores the new password exactly as typed.
        assertEquals("abcdef", server.find("users", "user_id", 1).get("password").getAsString());
    }

    @Test
    public void changePhone() throws Exception {
        SettingActivity setting = openSettings();
        UpdateMobileActivity mobile = open(setting, setting.findViewById(R.id.mobile_layout), UpdateMobileActivity.class);
        type(mobile, R.id.mobile, "13900000009");
        // The code is requested for the new number, so the logged entry must name 13900000009.
        type(mobile, R.id.sms_code, smsCode(mobile, "13900000009"));
        mobile.findViewById(R.id.submit).performClick();
        await(mobile::isFinishing);
        View tab = resumedUserTab();
        await(() -> visibleTexts(tab).contains("13900000009"));
        // Both the user tab and the main activity's current user must show the new number.
        assertEquals("13900000009", mMain.get().getCurrentUser().getMobile());
    }

    @Test
    public void settingsAboutVersionAndLogout() throws Exception {
        SettingActivity setting = openSettings();
        WebActivity web = open(setting, setting.findViewById(R.id.about_layout), WebActivity.class);
        assertTrue(visibleTexts(web.getWindow().getDecorView()).contains("关于我们"));
        // Reaches the WebView as the second child of the content view's first child, a path that
        // depends on WebActivity's layout. The page it loaded must be the aboutUs address.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("https://www.shop.example/api/index/aboutUs", shadowOf(page).getLastLoadedUrl());

        setting.findViewById(R.id.version_layout).performClick();
        // The version check reports through a toast that the app is already up to date.
        awaitToast("已是最新版本");

        User user = setting.getCurrentUser();
        // Gives the stored user a selected area (101, 历下区) before logging out. After logout the
        // current user must still carry both values, so logging out keeps the area choice.
        user.setSelectAreaId(101);
        user.setSelectAreaName("历下区");
        setting.getUserDao().update(user);
        setting.findViewById(R.id.logout).performClick();
        // Logout finishes the settings screen on the click itself, with no await.
        assertTrue(setting.isFinishing());
        assertFalse(setting.isLogin());
        assertEquals(101, setting.getCurrentUser().getSelectAreaId());
        assertEquals("历下区", setting.getCurrentUser().getSelectAreaName());
        View tab = resumedUserTab();
        // Logged out, the user tab shows the 点击登录 prompt.
        assertTrue(visibleTexts(tab).contains("点击登录"));
    }

    @Test
    public void loginGateAndExpiredToken() throws Exception {
        View tab = userTab();
        MainActivity main = mMain.get();
        // While logged out, order_all opens LoginActivity. isLogin with the dialog tip returns
        // false, and the dialog content becomes 请先登录.
        open(main, tab.findViewById(R.id.order_all), LoginActivity.class);
        assertFalse(main.isLogin(BaseActivity.LoginTips.dialog));
        assertEquals("请先登录", main.getDialogContent());

        login(main);
        // Replacing user 1's token on the server makes the app's token stale, so a request made on
        // the next resume must log the app out.
        server.find("users", "user_id", 1).addProperty("token", "elsewhere");
        resumedUserTab();
        await(() -> !main.isLogin());
        // A further resume is needed before the tab shows the login prompt again.
        View again = resumedUserTab();
        assertTrue(visibleTexts(again).contains("点击登录"));
    }
}
