/*
 * Response whose data holds one OpenImage, which is null until filled.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenImage;

public class CommentImageResp extends BaseResp {

    private OpenImage data;

    public OpenImage getData() {
        return data;
    }
}
