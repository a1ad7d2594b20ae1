/*
 * Request with feedback content and a mobile number, both null unless set.
 */
package com.work.api.open.model;

public class FeedbackReq extends BaseReq {

    private String content;
    private String mobile;

    public void setContent(String content) {
        this.content = content;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
