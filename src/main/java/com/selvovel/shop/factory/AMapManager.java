/*
 * Shared wrapper around the AMap location client. onStart creates the client when none exists,
 * listens to it and starts locating; the first result stops locating and goes to every registered
 * listener. onStop clears the listeners and destroys the client, so listeners must register again
 * for the next round.
 */
package com.selvovel.shop.factory;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位：onStart 定位一次，结果发给登记的监听；onStop 停止定位并清空监听
 */
public class AMapManager implements AMapLocationListener {
    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static AMapManager INSTANCE;
    private Context mContext;
    private final List<OnAmapLocationChangeListener> mListeners = new ArrayList<>();
    private AMapLocationClient mClient;

    public static AMapManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AMapManager();
        }
        // Replaced with the application context on each call, so no Activity is kept; the client
        // uses whichever context is set when onStart creates it.
        INSTANCE.mContext = context.getApplicationContext();
        return INSTANCE;
    }

    public void onStart() {
        if (mClient == null) {
            mClient = new AMapLocationClient(mContext);
            mClient.setLocationListener(this);
        }
        // Each onStart asks for a new fix; a client left from an earlier start is reused.
        mClient.startLocation();
    }

    public void onStop() {
        // Listeners are dropped here, so they must be added again before the next onStart
        // delivers.
        mListeners.clear();
        if (mClient != null) {
            mClient.stopLocation();
            mClient.onDestroy();
            mClient = null;
        }
    }

    public void addOnAmapLocationChangeListener(OnAmapLocationChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnAmapLocationChangeListener(OnAmapLocationChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (mClient != null) {
            // Stopping on the first result makes each onStart yield a single result.
            mClient.stopLocation();
        }
        // Iterates over a copy, so a listener may remove itself during its callback.
        for (OnAmapLocationChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onLocationChange(location);
            // Error code 0 means success; on failure a listener gets onLocationChange and then
            // onLocationError.
            if (location.getErrorCode() != 0) {
                listener.onLocationError(location);
            }
        }
    }

    /**
     * onLocationChange 收到每次结果（含失败），失败时另外收到 onLocationError
     */
    public interface OnAmapLocationChangeListener {
        void onLocationChange(AMapLocation location);

        void onLocationError(AMapLocation location);
    }
}
