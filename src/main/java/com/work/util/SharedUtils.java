/*
 * Stores string and boolean values in one private SharedPreferences file kept in a static field;
 * init must run first, as every other method dereferences that field.
 */
package com.work.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtils {
    private static final String NAME = "shared_data";
    private static SharedPreferences mPreferences;

    /**
     * 在Application中初始化
     */
    public static void init(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putData(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public static void putData(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        // A key that was never written reads as an empty string rather than null.
        return mPreferences.getString(key, "");
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }
}
