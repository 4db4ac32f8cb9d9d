/*
 * Adapts an RxJava Subscriber to ApiCallback, converting each error to text with
 * ApiClient.errorMessage before it reaches the callback.
 */
package com.elrinix.app.podcast.http;

import android.content.Context;

import rx.Subscriber;

/**
 * Hands a request's result to an ApiCallback: onSuccess per item, onFailure on error, and
 * onComplete when the request has ended either way.
 */
public class ApiSubscriber<T> extends Subscriber<T> {
    private final ApiCallback<T> callback;

    public ApiSubscriber(ApiCallback<T> callback, Context context) {
        this.callback = callback;
    }

    @Override
    public void onNext(T t) {
        callback.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        callback.onFailure(ApiClient.errorMessage(e));
        // RxJava never calls onCompleted after onError, so this call is what makes onComplete run
        // exactly once on the failure path as well.
        callback.onComplete();
    }

    @Override
    public void onCompleted() {
        callback.onComplete();
    }
}
