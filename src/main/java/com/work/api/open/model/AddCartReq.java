/*
 * Request for adding goods to the cart. It holds the goods, spec and supply ids, a quantity, the
 * integer flags is_get and is_retail, two prices as doubles and the dinfo text. The class only
 * stores what its setters receive, so a quantity of 0 or below is passed on unchanged.
 */
package com.work.api.open.model;

public class AddCartReq extends BaseReq {

    private int seller_goods_id;
    private int spec_id;
    private int seller_goods_get_id;
    private int quantity;
    private int is_get;
    private int is_retail;
    private int supply_id;
    private double dev_price;
    /**
     * Prices are doubles here, while CreateOrderReq takes the same two prices as strings.
     */
    private double cost_price;
    private String dinfo;

    public void setSeller_goods_id(int seller_goods_id) {
        this.seller_goods_id = seller_goods_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public void setSeller_goods_get_id(int seller_goods_get_id) {
        this.seller_goods_get_id = seller_goods_get_id;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setIs_get(int is_get) {
        this.is_get = is_get;
    }

    public void setIs_retail(int is_retail) {
        this.is_retail = is_retail;
    }

    public void setSupply_id(int supply_id) {
        this.supply_id = supply_id;
    }

    public void setDev_price(double dev_price) {
        this.dev_price = dev_price;
    }

    public void setCost_price(double cost_price) {
        this.cost_price = cost_price;
    }

    public void setDinfo(String dinfo) {
        this.dinfo = dinfo;
    }
}
