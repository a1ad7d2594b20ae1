/*
 * Empty serializable base type for request models.
 */
package com.http.network.model;

import java.io.Serializable;

public abstract class RequestWork implements Serializable {
}
