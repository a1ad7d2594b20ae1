/*
 * Static holder for the app's single DaoSession. init opens or creates the database, and
 * getSession returns null until init has run. Calling init again replaces the session with a new
 * one.
 */
package com.pelrono.db;

import android.content.Context;

/**
 * 本地数据库"shop.db"的会话，由Application调用init初始化
 */
public class GreenDao {
    private static final String DB_NAME = "shop.db";

    private static DaoSession mDaoSession;

    public static void init(Context context) {
        // Using the application context keeps the helper from holding on to a short-lived context.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoSession getSession() {
        return mDaoSession;
    }
}
