/*
 * Plain entity for the USER table. Its fields match UserDao's columns one for one. The
 * all-arguments constructor takes every field in column order and is used when a row is read; the
 * empty constructor and setters allow filling it field by field. Primitive fields start at 0 and
 * are stored in NOT NULL columns, while the Strings and the Long id may be null.
 */
package com.pelrono.db.model;

/**
 * 本地登录用户；user_id、token、nickname、head、mobile、gender与服务端登录数据的字段同名
 */
public class User {
    /**
     * Local primary key, separate from user_id; it is null until the row is inserted and then set
     * from the row id.
     */
    private Long id;
    private int user_id;
    private String token;
    private String nickname;
    private String head;
    private String mobile;
    private int gender;
    private String city;
    private String cityCode;
    private String area;
    private String areaCode;
    /**
     * lat and lng are stored as REAL NOT NULL, so a location that was never set is saved as 0.0.
     */
    private double lat;
    private double lng;
    /**
     * Stored as INTEGER NOT NULL; it is 0 when never set.
     */
    private int selectAreaId;
    private String selectAreaName;

    /**
     * The parameter order must match the column order UserDao.readEntity passes in, for example
     * lat and lng at positions 11 and 12; swapping two parameters of the same type would compile
     * but mix up the fields.
     */
    public User(Long id, int user_id, String token, String nickname, String head, String mobile, int gender, String city, String cityCode, String area, String areaCode, double lat, double lng, int selectAreaId, String selectAreaName) {
        this.id = id;
        this.user_id = user_id;
        this.token = token;
        this.nickname = nickname;
        this.head = head;
        this.mobile = mobile;
        this.gender = gender;
        this.city = city;
        this.cityCode = cityCode;
        this.area = area;
        this.areaCode = areaCode;
        this.lat = lat;
        this.lng = lng;
        this.selectAreaId = selectAreaId;
        this.selectAreaName = selectAreaName;
    }

    /**
     * Leaves every reference field null and every primitive at 0 until the setters are called.
     */
    public User() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        // UserDao calls this after an insert to store the generated row id.
        this.id = id;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead() {
        return this.head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getGender() {
        return this.gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return this.cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getArea() {
        return this.area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaCode() {
        return this.areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public double getLat() {
        return this.lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return this.lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getSelectAreaId() {
        return this.selectAreaId;
    }

    public void setSelectAreaId(int selectAreaId) {
        this.selectAreaId = selectAreaId;
    }

    public String getSelectAreaName() {
        return this.selectAreaName;
    }

    public void setSelectAreaName(String selectAreaName) {
        this.selectAreaName = selectAreaName;
    }
}
