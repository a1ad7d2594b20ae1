/*
 * Sends requests through the network library. requestPost appends the path to a base address and
 * packs the request, response holder, listener and extra args into RequestParams. It then adds the
 * shared common fields as text parameters and starts a ConnectDataTask. The common fields come
 * from one static ApiConfig shared by every ApiClient instance, so setApiConfig changes what all
 * later requests send.
 */
package com.work.api.open;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.http.network.RequestParams;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.http.network.task.ConnectDataTask;

import java.util.Map;

public class ApiClient {
    /**
     * the server's base address; the system property "shop.api" points it elsewhere
     */
    public static final String DEFAULT_HOST = "https://www.shop.example/api/";

    private static ApiConfig sApiConfig = new ApiConfig(null);

    public static ApiConfig getApiConfig() {
        return sApiConfig;
    }

    public static void setApiConfig(ApiConfig apiConfig) {
        sApiConfig = apiConfig;
    }

    public String clientModelUrl(String url) {
        return System.getProperty("shop.api", DEFAULT_HOST) + url;
    }

    public void requestPost(String url, RequestWork req, ResponseWork resp, OnResultDataListener listener, Object... args) {
        RequestParams params = new RequestParams();
        params.url = clientModelUrl(url);
        params.req = req;
        params.resp = resp;
        params.onResultDataListener = listener;
        params.args = args;
        Object paramObj = sApiConfig.getParamObj();
        if (paramObj != null) {
            // The object is turned into a JSON tree, and each top-level field becomes a text
            // parameter. Each value must be a JSON primitive so that getAsString can return its
            // text.
            for (Map.Entry<String, JsonElement> entry : new Gson().toJsonTree(paramObj).getAsJsonObject().entrySet()) {
                params.addTextParam(entry.getKey(), entry.getValue().getAsString());
            }
        }
        new ConnectDataTask(params).execute();
    }

    public static class ApiConfig {
        private final Object mParamObj;

        public ApiConfig(Object paramObj) {
            mParamObj = paramObj;
        }

        /**
         * the common fields sent with every request
         */
        public Object getParamObj() {
            return mParamObj;
        }
    }
}
