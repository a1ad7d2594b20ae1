/*
 * Serializable base for response models: subclasses report success and a message, and positional
 * extra values can be attached.
 */
package com.http.network.model;

import java.io.Serializable;

public abstract class ResponseWork implements Serializable {

    /**
     * Transient, so it is not serialized; after deserialization it is null and every read returns
     * null.
     */
    private transient Object[] positionParams;

    public abstract boolean isSuccess();

    public abstract String getMessage();

    /**
     * Returns null when no array is set or the index is past its end; a negative index throws.
     */
    public Object getPositionParams(int index) {
        return positionParams == null || index >= positionParams.length ? null : positionParams[index];
    }

    public void setPositionParams(Object[] positionParams) {
        this.positionParams = positionParams;
    }
}
