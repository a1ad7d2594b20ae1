/*
 * Mutable holder for one network request: its url, request and response models, the listener that
 * receives the result, and text and file form fields. Both field maps are LinkedHashMaps, so
 * fields keep the order they were added in, and adding the same name again replaces the earlier
 * value.
 */
package com.http.network;

import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    public String url;
    public RequestWork req;
    public ResponseWork resp;
    public OnResultDataListener onResultDataListener;
    public Map<String, String> textParams = new LinkedHashMap<>();
    public Map<String, File> fileParams = new LinkedHashMap<>();
    public Object[] args;

    public void addTextParam(String name, String value) {
        textParams.put(name, value);
    }

    public void addFileParam(String name, File file) {
        fileParams.put(name, file);
    }
}
