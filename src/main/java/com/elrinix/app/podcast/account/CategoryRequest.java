/*
 * Loads the category list and home page from one server call and keeps copies for offline use.
 * loadRemote and loadCached run their work through RxSchedulers and hand the outcome to a
 * CallbackSubscriber, which receives any thrown exception as the failure. Every network read goes
 * through fetch, which caches only results without an error. getHomePage is the blocking variant,
 * and it falls back to the cached home page.
 */
package com.elrinix.app.podcast.account;

import android.content.Context;

import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.http.CallbackSubscriber;
import com.elrinix.app.podcast.model.Category;
import com.elrinix.app.podcast.model.HomePageResult;
import com.elrinix.app.podcast.utils.CacheStore;
import com.elrinix.app.podcast.utils.DiskCacheUtils;
import com.elrinix.app.podcast.utils.RxSchedulers;
import com.elrinix.app.podcast.utils.SimpleDiskCache;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;
import rx.Observable;
import rx.Subscription;

/**
 * The company's categories and home page (one server call, PbConf.URL_HOMEPAGE). Each successful
 * fetch sets the "company_category_update_time" flag for PbConf.COMPANY_CATEGORY_TIMEOUT seconds,
 * keeps the home page for PbConf.HOMEPAGE_TIMEOUT and keeps the categories for loadCached.
 */
public class CategoryRequest {
    /**
     * Key of the home page JSON in CacheStore; CATEGORIES_KEY names the category JSON in the disk
     * cache.
     */
    private static final String HOME_PAGE_KEY = "home_page";
    private static final String CATEGORIES_KEY = "com.elrinix.company.categories";
    private final Gson gson = new Gson();

    /** Results reach the callback on the main thread. */
    public Subscription loadRemote(ApiCallback<List<Category>> callback) {
        final Context context = callback.context;
        // An error carried in the body becomes an IOException, so the subscriber reports a failure
        // instead of delivering a list.
        return Observable.fromCallable(() -> {
            HomePageResult result = fetch(context);
            if (result.getError() != null) {
                throw new IOException(result.getError());
            }
            return result.getCategories();
        }).compose(RxSchedulers.<List<Category>>applySchedulers())
                .subscribe(new CallbackSubscriber<>(callback, context));
    }

    /** The categories of the last successful fetch; onFailure when there are none. */
    public Subscription loadCached(ApiCallback<List<Category>> callback) {
        return Observable.fromCallable(() -> {
            SimpleDiskCache.CacheEntry entry = DiskCacheUtils.get(CATEGORIES_KEY);
            if (entry == null) {
                throw new IOException("no cached categories");
            }
            // The TypeToken keeps the element type, so the JSON comes back as a list of Category
            // rather than a list of maps.
            return gson.<List<Category>>fromJson(entry.getValue(), new TypeToken<List<Category>>() {
            }.getType());
        }).compose(RxSchedulers.<List<Category>>applySchedulers())
                .subscribe(new CallbackSubscriber<>(callback, callback.context));
    }

    /**
     * Blocking. When the server cannot be reached, the home page fetched within
     * PbConf.HOMEPAGE_TIMEOUT stands in; without one the result carries the error.
     */
    public HomePageResult getHomePage(Context context) {
        try {
            return fetch(context);
        } catch (Exception e) {
            String cached = CacheStore.get(context).getAsString(HOME_PAGE_KEY);
            if (cached != null) {
                return gson.fromJson(cached, HomePageResult.class);
            }
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            // With no cached page, the exception message is placed under "error" and turned into a
            // HomePageResult, so the caller gets a result rather than an exception.
            return gson.fromJson(error, HomePageResult.class);
        }
    }

    private HomePageResult fetch(Context context) throws IOException {
        Response<HomePageResult> response = ApiClient.getApi().getHomePage().execute();
        HomePageResult result = response.body();
        if (result == null) {
            // A response with no body, which Retrofit gives for an unsuccessful status, is raised
            // as an HttpException.
            throw new HttpException(response);
        }
        if (result.getError() == null) {
            CacheStore cache = CacheStore.get(context);
            // HOMEPAGE_TIMEOUT is divided by 1000, so a value of 60000 keeps the page for 60; the
            // int cast drops any remainder.
            cache.put(HOME_PAGE_KEY, gson.toJson(result), (int) (PbConf.HOMEPAGE_TIMEOUT / 1000));
            cache.put("company_category_update_time", "timeout", PbConf.COMPANY_CATEGORY_TIMEOUT);
            DiskCacheUtils.put(CATEGORIES_KEY, gson.toJson(result.getCategories()));
        }
        return result;
    }
}
