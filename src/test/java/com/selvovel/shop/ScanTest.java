/*
 * Drives the scan screen end to end with real QR pictures: picture draws a code into a bitmap,
 * scanPicture saves it as a PNG and answers the screen's gallery pick with that file, and started
 * reports which screen the scan then opened. The tests cover binding the shop in the code as the
 * user's promoter, skipping the question once bound, rejecting codes that are not a shop's, a
 * guest opening the shop directly, and a session lost mid-bind sending the user to register with
 * the code's parameters.
 */
package com.selvovel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvovel.shop.activity.MainActivity;
import com.selvovel.shop.activity.RegisterActivity;
import com.selvovel.shop.activity.ScanQRCodeActivity;
import com.selvovel.shop.activity.ShopDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode is needed so that setPixel and compress produce real pixels in the PNG for
 * the scan screen to decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanTest extends ShopTest {

    /** the code a promoter's shop shows: seller 1, 鲜果园 */
    static final String SHOP_CODE = "https://www.shop.example/share?key=xinsannong&uu=1&ss=%E9%B2%9C%E6%9E%9C%E5%9B%AD";

    /**
     * Always 300 by 300 on white; a null code leaves the picture blank, so no code can be read
     * from it.
     */
    static Bitmap picture(String code) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (code != null) {
            // The matrix is asked for at the bitmap's own size, so each of its cells maps to
            // exactly one pixel.
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) if (matrix.get(x, y)) bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        return bitmap;
    }

    /** opens the scan screen from the home tab and picks a picture from the gallery: the picker answers with its file */
    static ScanQRCodeActivity scanPicture(MainActivity home, String code) throws Exception {
        home.findViewById(R.id.scan).performClick();
        ScanQRCodeActivity scan = HomeTest.next(home, ScanQRCodeActivity.class);
        // The same file name is used on every call, so each scan reads only the picture just
        // written.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "qr.png");
        // The pictures directory may not exist yet in the test's storage, and the stream below
        // would fail without it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(code).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HomeTest.click(scan.getWindow().getDecorView(), "相册");
        // The pick Intent is only recorded, not run, so the test answers it itself as a gallery
        // would, with the file's Uri as the result data.
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return scan;
    }

    /**
     * Consumes the next recorded Intent, so a second call reports the screen started after it;
     * null means nothing was started.
     */
    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : HomeTest.describe(intent);
    }

    /** the question whether to bind the shop */
    View bindQuestion() throws Exception {
        // The dialog appears only after the scan is decoded and handled, so the test waits for the
        // one whose visible text holds the bind question.
        await(() -> ShadowDialog.getLatestDialog() != null
                && visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否绑定该商家为推广商家？"));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void scanningAShopsCodeBindsThePromoterThenOpensTheShop() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(home);
        ScanQRCodeActivity scan = scanPicture(home, SHOP_CODE);
        // Answering yes sends the bind request; the screen finishes once the answer comes back.
        HomeTest.click(bindQuestion(), "是");
        await(scan::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The server's promo_users array must now hold the pair of user 1 and seller 1 taken from
        // the code.
        assertTrue(server.array("promo_users").toString().contains("{\"user_id\":1,\"seller_id\":1}"));
        assertEquals("ShopDetailActivity ShopDetailActivity=1", started(scan));

        // With the pair already stored, the second scan shows no question and goes straight to the
        // shop.
        ScanQRCodeActivity again = scanPicture(home, SHOP_CODE);
        await(again::isFinishing);
        assertEquals("already bound: straight to the shop", "ShopDetailActivity ShopDetailActivity=1", started(again));
    }

    @Test
    public void codesThatAreNotTheShopsShowTheirMessage() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The blank picture has no code to read.
        scanPicture(home, null);
        assertEquals("二维码不能被识别", ShadowToast.getTextOfLatestToast());
        // A mail link and a URL whose key differs from the shop code's key are both refused the
        // same way.
        for (String code : new String[]{"mailto:shop@shop.example", "https://www.shop.example/?key=other&uu=1&ss=a"}) {
            // Clearing the last toast keeps the next assertion from passing on the previous scan's
            // message.
            ShadowToast.reset();
            ScanQRCodeActivity scan = scanPicture(home, code);
            assertEquals("二维码不能被识别", ShadowToast.getTextOfLatestToast());
            assertTrue(scan.isFinishing());
        }

        // not logged in: the shop opens; logged out while binding: the register screen, with the code's shop
        ScanQRCodeActivity guest = scanPicture(home, SHOP_CODE);
        await(guest::isFinishing);
        assertEquals("ShopDetailActivity ShopDetailActivity=1", started(guest));
        login(home);
        ScanQRCodeActivity expired = scanPicture(home, SHOP_CODE);
        View question = bindQuestion();
        // Replacing the user's token on the server makes the app's token stale, so the bind
        // request is answered as not logged in.
        server.find("users", "user_id", 1).addProperty("token", "signed in elsewhere");
        HomeTest.click(question, "是");
        await(expired::isFinishing);
        assertEquals("RegisterActivity ss=鲜果园 uu=1", started(expired));
    }
}
