/*
 * Response wrapper whose data is one OpenSystem holding help and join links and a telephone.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenSystem;

public class SystemResp extends BaseResp {

    private OpenSystem data;

    public OpenSystem getData() {
        return data;
    }
}
