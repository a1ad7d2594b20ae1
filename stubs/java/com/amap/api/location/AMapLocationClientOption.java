// Stand-in for AMap's AMapLocationClientOption: one location or one every interval, and whether to look up the address.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;
    private boolean isOnceLocation;
    private long mInterval = 2000;
    private boolean isNeedAddress = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        mLocationMode = locationMode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return mLocationMode;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        isOnceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return isOnceLocation;
    }

    public AMapLocationClientOption setInterval(long interval) {
        mInterval = interval;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        isNeedAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }
}
