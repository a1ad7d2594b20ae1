/*
 * City record with an id, a name and a string called first, all read-only through getters.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenCity implements Serializable {

    private int id;
    private String name;
    private String first;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirst() {
        return first;
    }
}
