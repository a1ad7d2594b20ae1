/*
 * Sends error and warning messages to Logcat, all under one fixed tag.
 */
package com.work.util;

import android.util.Log;

public class SLog {
    private static final String TAG = "SLog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
