/*
 * Order record returned by both OrderInfoResp and OrderListResp. It holds ids and order_no, the
 * OpenShop seller, two OpenGoods lists, buy_num, price strings, create_time, int status codes and
 * an OpenEcbuy, all read-only.
 */
package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.List;

public class OpenOrder implements Serializable {

    private int order_id;
    private int ecbuy_order_id;
    private String order_no;
    private OpenShop seller;
    /**
     * order_goods and goods are separate lists of the same type, and either may be null on its
     * own.
     */
    private List<OpenGoods> order_goods;
    private List<OpenGoods> goods;
    private int buy_num;
    /**
     * total_price, activity_price, express_price and pay_price are independent strings; the class
     * does not derive one from the others.
     */
    private String total_price;
    private String activity_price;
    private String express_price;
    private String pay_price;
    private String create_time;
    /**
     * order_status, command_type, command_refund, delivery_type, writeoff_status, is_comment,
     * is_get and get_status are ints that read as 0 when absent.
     */
    private int order_status;
    private int command_type;
    private String command_text;
    private int command_refund;
    private int delivery_type;
    private int writeoff_status;
    private int is_comment;
    private int is_get;
    private int get_status;
    private OpenEcbuy ecbuy_user;

    public int getOrder_id() {
        return order_id;
    }

    public int getEcbuy_order_id() {
        return ecbuy_order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public OpenShop getSeller() {
        return seller;
    }

    public List<OpenGoods> getOrder_goods() {
        return order_goods;
    }

    public List<OpenGoods> getGoods() {
        return goods;
    }

    public int getBuy_num() {
        return buy_num;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getActivity_price() {
        return activity_price;
    }

    public String getExpress_price() {
        return express_price;
    }

    public String getPay_price() {
        return pay_price;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getOrder_status() {
        return order_status;
    }

    public int getCommand_type() {
        return command_type;
    }

    public String getCommand_text() {
        return command_text;
    }

    public int getCommand_refund() {
        return command_refund;
    }

    public int getDelivery_type() {
        return delivery_type;
    }

    public int getWriteoff_status() {
        return writeoff_status;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public int getIs_get() {
        return is_get;
    }

    public int getGet_status() {
        return get_status;
    }

    public OpenEcbuy getEcbuy_user() {
        return ecbuy_user;
    }
}
