/*
 * Spec entry with a spec_id, a name, three price strings (price, bprice, cprice), int stock and
 * batch, and a spec_weight string.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenSpec implements Serializable {

    private int spec_id;
    private String name;
    private String price;
    private String bprice;
    private String cprice;
    /**
     * stock and batch read as 0 when absent, so zero stock and a missing value look the same.
     */
    private int stock;
    private int batch;
    private String spec_weight;

    public int getSpec_id() {
        return spec_id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getBprice() {
        return bprice;
    }

    public String getCprice() {
        return cprice;
    }

    public int getStock() {
        return stock;
    }

    public int getBatch() {
        return batch;
    }

    public String getSpec_weight() {
        return spec_weight;
    }
}
