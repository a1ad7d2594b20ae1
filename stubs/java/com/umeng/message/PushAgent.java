// Stand-in for Umeng's PushAgent: turning push on succeeds and aliases are kept on the device only; nothing is sent, and callbacks answer on the main thread as the service does.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    private static PushAgent sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mAliases = new HashMap<>();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void onAppStart() {
    }

    public void enable(final IUmengCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public void setAlias(final String alias, String aliasType, final UTrack.ICallBack callback) {
        mAliases.put(aliasType, alias);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(true, alias);
            }
        });
    }

    public void deleteAlias(final String alias, String aliasType, final UTrack.ICallBack callback) {
        if (alias.equals(mAliases.get(aliasType))) {
            mAliases.remove(aliasType);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(true, alias);
            }
        });
    }
}
