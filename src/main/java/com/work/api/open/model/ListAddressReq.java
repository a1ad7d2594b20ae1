/*
 * A request type that adds no fields to BaseReq.
 */
package com.work.api.open.model;

public class ListAddressReq extends BaseReq {
}
