/*
 * Reads the running app's version name and code from the PackageManager, looked up by the
 * context's own package name, and returns them in an AppInfo holder.
 */
package com.work.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 当前应用的版本信息，取不到时返回null
     */
    public static AppInfo getAppInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new AppInfo(info.versionName, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Both values are set only by the constructor and have no setters, so a holder keeps what was
     * read at that call.
     */
    public static class AppInfo {
        private String mVersionName;
        private int mVersionCode;

        public AppInfo(String versionName, int versionCode) {
            mVersionName = versionName;
            mVersionCode = versionCode;
        }

        public String getVersionName() {
            return mVersionName;
        }

        public int getVersionCode() {
            return mVersionCode;
        }
    }
}
