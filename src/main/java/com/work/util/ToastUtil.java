/*
 * Shows a short toast for success, error, info and warning messages; every variant ends in the
 * same show call, so the four kinds look alike on screen, and the resource-id overloads only
 * resolve the text through the context first. Warning has only a String form.
 */
package com.work.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtil {

    public static void success(Context context, String msg) {
        show(context, msg);
    }

    public static void success(Context context, @StringRes int resId) {
        show(context, context.getString(resId));
    }

    public static void error(Context context, String msg) {
        show(context, msg);
    }

    public static void error(Context context, @StringRes int resId) {
        show(context, context.getString(resId));
    }

    public static void info(Context context, String msg) {
        show(context, msg);
    }

    public static void info(Context context, @StringRes int resId) {
        show(context, context.getString(resId));
    }

    public static void warning(Context context, String msg) {
        show(context, msg);
    }

    private static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
