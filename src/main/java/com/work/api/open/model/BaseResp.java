/*
 * Base of the response classes. Any non-zero error, including a negative one, makes isSuccess
 * false. The fields are never assigned here, so a reply without an error field leaves it at 0 and
 * counts as success.
 */
package com.work.api.open.model;

import com.http.network.model.ResponseWork;

/**
 * {"error":0,"message":"...","data":...}，error 为 0 表示成功
 */
public class BaseResp extends ResponseWork {

    private int error;
    private String message;

    public int getError() {
        return error;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public boolean isSuccess() {
        return error == 0;
    }
}
