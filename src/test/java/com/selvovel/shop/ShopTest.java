package com.selvovel.shop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Starts the stand-in shop server for each test and points the app at it.
 */
public abstract class ShopTest {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start();
        System.setProperty("shop.api", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** runs the main looper until the condition holds (the app's requests answer on the main thread) */
    protected void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
