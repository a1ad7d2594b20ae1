/*
 * Category entry pairing an int cate_id with a name, read-only through getters.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenCate implements Serializable {

    private int cate_id;
    private String name;

    public int getCate_id() {
        return cate_id;
    }

    public String getName() {
        return name;
    }
}
