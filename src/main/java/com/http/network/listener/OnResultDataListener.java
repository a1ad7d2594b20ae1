/*
 * Receives a finished request together with its response; an implementation may throw any
 * exception out of the callback.
 */
package com.http.network.listener;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;

public interface OnResultDataListener {
    void onResult(RequestWork request, ResponseWork response) throws Exception;
}
