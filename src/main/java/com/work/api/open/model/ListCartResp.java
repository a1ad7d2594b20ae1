/*
 * Response nested two levels deep: the cart sits at getData().getData() as an OpenCar, and either
 * level may be null.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenCar;

import java.io.Serializable;

public class ListCartResp extends BaseResp {

    private Cart data;

    public Cart getData() {
        return data;
    }

    public static class Cart implements Serializable {

        private OpenCar data;

        public OpenCar getData() {
            return data;
        }
    }
}
