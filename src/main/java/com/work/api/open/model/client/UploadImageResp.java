/*
 * Response wrapper whose data is a single String rather than a model object.
 */
package com.work.api.open.model.client;

import com.work.api.open.model.BaseResp;

public class UploadImageResp extends BaseResp {

    private String data;

    public String getData() {
        return data;
    }
}
