/*
 * Response whose data is a User object, which is null until filled.
 */
package com.work.api.open.model;

import com.pelrono.db.model.User;

public class LoginResp extends BaseResp {

    private User data;

    public User getData() {
        return data;
    }
}
