/*
 * Gson target of the home page request. Any field absent from the JSON stays null, so callers
 * check error and then categories before use.
 */
package com.elrinix.app.podcast.model;

import java.util.List;

/**
 * The home page reply: the categories, each with its podcasts; error is null on success.
 */
public class HomePageResult {
    private String error;
    private List<Category> categories;

    public String getError() {
        return error;
    }

    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        return "HomePageResult{error='" + error + "', categories=" + categories + "}";
    }
}
