/*
 * Image record pairing images_id with a file_path string; OpenComment holds a list of these.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenImage implements Serializable {

    private int images_id;
    private String file_path;

    public int getImages_id() {
        return images_id;
    }

    public String getFile_path() {
        return file_path;
    }
}
