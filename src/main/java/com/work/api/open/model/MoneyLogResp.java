/*
 * Response holder whose payload is a list of OpenMoney entries, read through getData.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMoney;

import java.util.List;

public class MoneyLogResp extends BaseResp {

    private List<OpenMoney> data;

    public List<OpenMoney> getData() {
        return data;
    }
}
