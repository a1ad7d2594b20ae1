// Stand-in for AMap's AMapLocationClient (the location device): reports on the main thread the newest last-known location of Android's LocationManager (GPS, network or both, by the option's mode), with its address from Android's Geocoder, or error 12 when there is none.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean isStarted;

    private final Runnable mLocateTask = new Runnable() {
        @Override
        public void run() {
            if (!isStarted) {
                return;
            }
            AMapLocation location = locate();
            if (mOption.isOnceLocation()) {
                isStarted = false;
            } else {
                mHandler.postDelayed(this, mOption.getInterval());
            }
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mLocateTask);
        isStarted = true;
        mHandler.post(mLocateTask);
    }

    public void stopLocation() {
        isStarted = false;
        mHandler.removeCallbacks(mLocateTask);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(false)) {
                if (!usesProvider(provider)) {
                    continue;
                }
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            return error("缺少定位权限");
        }
        if (best == null) {
            return error("定位失败，没有可用的位置，请打开GPS或网络定位");
        }
        AMapLocation location = new AMapLocation(best);
        if (mOption.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    location.mCity = addresses.get(0).getLocality();
                    location.mDistrict = addresses.get(0).getSubLocality();
                }
            } catch (IOException ignored) {
            }
        }
        return location;
    }

    private boolean usesProvider(String provider) {
        switch (mOption.getLocationMode()) {
            case Device_Sensors:
                return LocationManager.GPS_PROVIDER.equals(provider);
            case Battery_Saving:
                return LocationManager.NETWORK_PROVIDER.equals(provider);
            default:
                return true;
        }
    }

    private AMapLocation error(String info) {
        AMapLocation location = new AMapLocation(LocationManager.GPS_PROVIDER);
        // Every failure here, whether permission is missing or there is no last-known fix, carries
        // this one permission error code, whereas the AMap client gives each cause its own code.
        location.mErrorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION;
        location.mErrorInfo = info;
        return location;
    }
}
