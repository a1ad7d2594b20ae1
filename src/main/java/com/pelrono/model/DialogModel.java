/*
 * Holds the text for a prompt dialog; it is null until setContent is called.
 */
package com.pelrono.model;

/**
 * 提示窗的内容
 */
public class DialogModel {
    private String mContent;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }
}
