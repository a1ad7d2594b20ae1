/*
 * Category record with an id, a name and a file_url string, all read-only through getters.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenCategory implements Serializable {

    private int id;
    private String name;
    private String file_url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFile_url() {
        return file_url;
    }
}
