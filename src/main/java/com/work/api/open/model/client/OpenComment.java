/*
 * Comment record joining an OpenUser, text content and a list of OpenImage; the image list may be
 * null as well as empty.
 */
package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.List;

public class OpenComment implements Serializable {

    private OpenUser user;
    private String content;
    private List<OpenImage> image;

    public OpenUser getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public List<OpenImage> getImage() {
        return image;
    }
}
