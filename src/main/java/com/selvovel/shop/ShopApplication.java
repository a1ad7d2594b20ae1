/*
 * Runs the app's one-time setup in onCreate, passing the application to several helpers and
 * registering a new UserApi as the API client's configuration before any activity starts.
 */
package com.selvovel.shop;

import android.app.Application;

import com.pelrono.db.GreenDao;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.model.UserApi;
import com.umeng.message.PushAgent;
import com.work.api.open.ApiClient;
import com.work.util.SharedUtils;

public class ShopApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageHelper.getInstance().initialize(this);
        GreenDao.init(this);
        SharedUtils.init(this);
        ApiClient.setApiConfig(new ApiClient.ApiConfig(new UserApi()));
        PushAgent.getInstance(this);
    }
}
