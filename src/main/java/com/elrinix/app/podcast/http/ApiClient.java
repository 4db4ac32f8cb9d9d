/*
 * Lazily builds one Retrofit ApiService on an OkHttp client whose interceptor stamps headers onto
 * each request, and turns a failed request's Throwable into display text. The subscribers in this
 * package call errorMessage from their onError, so an HTTP error body reaches callbacks as the
 * server's error string.
 */
package com.elrinix.app.podcast.http;

import android.text.TextUtils;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one ApiService, built on PbConf.BASE_URL. Every request carries the User-Agent, the API
 * key and secret, and the stored access token as a bearer token.
 */
public class ApiClient {
    private static ApiService api;

    /**
     * Synchronized so that two threads making the first call cannot build two clients; after that,
     * every call returns the cached instance.
     */
    public static synchronized ApiService getApi() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request.Builder builder = chain.request().newBuilder()
                        .header("User-Agent", HttpConfig.getUserAgent())
                        .header("X-Api-Key", PbConf.API_KEY)
                        .header("X-Api-Secret", PbConf.API_PWD);
                // Read on every request, not when the client is built, so a token saved after
                // login applies to the cached client without rebuilding it. An empty or null token
                // sends no Authorization header.
                String token = PrefUtils.getAccessToken(App.context);
                if (!TextUtils.isEmpty(token)) {
                    builder.header("Authorization", "Bearer " + token);
                }
                return chain.proceed(builder.build());
            }).build();
            api = new Retrofit.Builder()
                    .baseUrl(PbConf.BASE_URL)
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }

    /**
     * The text a failed request shows: the "error" of an HTTP error's JSON body, else the
     * exception's message.
     */
    static String errorMessage(Throwable e) {
        if (e instanceof HttpException) {
            try {
                ResponseBody body = ((HttpException) e).response().errorBody();
                // Parses the whole body as a JSON object. A missing body, a body that is not an
                // object, or one that cannot be read throws here and falls through to the
                // exception message.
                JsonElement error = new JsonParser().parse(body.string()).getAsJsonObject().get("error");
                if (error != null && !error.isJsonNull()) {
                    return error.getAsString();
                }
            } catch (Exception ignored) {
                // not a JSON error body
            }
        }
        return e.getMessage();
    }
}
