/*
 * Has the same shape as ListCartResp, so the cart is read through getData().getData().
 */
package com.work.api.open.model;

public class EditCartQuantityResp extends ListCartResp {
}
