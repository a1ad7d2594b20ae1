/*
 * Plain holder for a token, a version name and a version code, with getters and setters and no
 * checks. ShopApplication registers a new instance with the API client config; fields start null
 * or 0.
 */
package com.selvovel.shop.model;

/**
 * 每个请求都带的公共参数
 */
public class UserApi {
    private String token;
    private String version;
    private int versionCode;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
