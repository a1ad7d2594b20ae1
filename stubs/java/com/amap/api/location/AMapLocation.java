// Stand-in for AMap's AMapLocation: a location with its city and district, or an error code and text when there is none.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    int mErrorCode = LOCATION_SUCCESS;
    String mErrorInfo = "success";
    String mCity;
    String mCityCode;
    String mDistrict;
    String mAdCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getAdCode() {
        return mAdCode;
    }
}
