/*
 * A single Robolectric test that sets up MainActivity with native graphics on a 360 by 640 dp
 * xhdpi screen, waits for its start-up work, then reads the window's decor view twice: once as
 * text through ShopTest's visibleTexts, and once drawn onto a bitmap the size of that view.
 */
package com.selvovel.shop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selvovel.shop.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): the stand-in server, then MainActivity; prints the screen's visible texts
 * and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ShopTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fixed one-second sleep gives the activity's background start-up work time to finish
        // before anything is read.
        Thread.sleep(1000);
        await(() -> true);
        View screen = activity.getWindow().getDecorView();
        System.out.println("==== screen ====\n" + visibleTexts(screen) + "================");
        // The decor view's size is in pixels, at two pixels per dp for xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
