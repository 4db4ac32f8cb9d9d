/*
 * Adapts an RxJava Subscriber to a RequestCallback, turning errors into text with
 * ApiClient.errorMessage; completion is ignored because RequestCallback has no hook for it.
 */
package com.elrinix.app.podcast.http;

import android.content.Context;

import rx.Subscriber;

/**
 * Hands a request's result to a RequestCallback, which may be null (the result is then dropped).
 */
public class CallbackSubscriber<T> extends Subscriber<T> {
    private final RequestCallback<T> callback;

    public CallbackSubscriber(RequestCallback<T> callback, Context context) {
        this.callback = callback;
    }

    @Override
    public void onNext(T t) {
        // The null check runs on every event rather than in the constructor, so a null callback is
        // accepted and each event is then dropped.
        if (callback != null) {
            callback.onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (callback != null) {
            callback.onFailure(ApiClient.errorMessage(e));
        }
    }

    @Override
    public void onCompleted() {
    }
}
