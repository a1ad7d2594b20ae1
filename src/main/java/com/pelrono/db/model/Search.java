/*
 * Plain entity for one search keyword, registered with the session next to User. The id is a
 * nullable Long that stays null until it is assigned; the empty constructor plus setters allow a
 * Search to be built field by field.
 */
package com.pelrono.db.model;

/**
 * 商品搜索历史
 */
public class Search {
    private Long id;
    private String keyword;

    public Search(Long id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }

    public Search() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
