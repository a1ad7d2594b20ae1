/*
 * A shop record with its id, names, logos, address, hours, juli, kefu and flag counters, plus a
 * list of OpenGoods. Being Serializable, it can be put into an Intent or Bundle. The int fields
 * default to 0 when absent.
 */
package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.List;

public class OpenShop implements Serializable {

    private int seller_id;
    private String seller_name;
    private String seller_logo;
    private String shopname;
    private String logo;
    private String address;
    private String opentime;
    private String juli;
    private String kefu;
    /**
     * An int status flag; its values are not interpreted in this class.
     */
    private int open_status;
    private int like_num;
    private int is_like;
    private int favorites;
    private List<OpenGoods> goods;

    public int getSeller_id() {
        return seller_id;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public String getSeller_logo() {
        return seller_logo;
    }

    public String getShopname() {
        return shopname;
    }

    public String getLogo() {
        return logo;
    }

    public String getAddress() {
        return address;
    }

    public String getOpentime() {
        return opentime;
    }

    public String getJuli() {
        return juli;
    }

    public String getKefu() {
        return kefu;
    }

    public int getOpen_status() {
        return open_status;
    }

    public int getLike_num() {
        return like_num;
    }

    /**
     * like_num, is_like and favorites are the only fields with setters, so these three can be
     * changed after the object is filled. For example, a screen can update a like count in place
     * without reloading the shop.
     */
    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public List<OpenGoods> getGoods() {
        return goods;
    }
}
