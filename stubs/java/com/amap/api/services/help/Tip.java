// Stand-in for AMap's input Tip: a suggested place name and its district.
package com.amap.api.services.help;

public class Tip {

    private String mName;
    private String mDistrict;

    public String getName() {
        return mName;
    }

    public String getDistrict() {
        return mDistrict;
    }
}
