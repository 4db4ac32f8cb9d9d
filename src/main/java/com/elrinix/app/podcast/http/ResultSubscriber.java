/*
 * Adapts an RxJava Subscriber to the nested ResultCallback, whose onNext is the only required
 * method. Errors arrive as text from ApiClient.errorMessage, and completion is ignored.
 */
package com.elrinix.app.podcast.http;

import android.content.Context;

import rx.Subscriber;

/**
 * Hands a request's result to a ResultCallback: onNext per item, onFailure with the error text.
 */
public class ResultSubscriber<T> extends Subscriber<T> {

    /**
     * onFailure hands on to onError, so a failure reaches whichever of the two is overridden.
     */
    public abstract static class ResultCallback<T> {
        public abstract void onNext(T t);

        public void onFailure(String message) {
            // Forwards instead of staying empty, so a subclass that overrides only onError still
            // receives failures. Overriding onFailure without calling super stops the forward.
            onError(message);
        }

        public void onError(String message) {
        }
    }

    private final ResultCallback<T> callback;

    public ResultSubscriber(ResultCallback<T> callback, Context context) {
        this.callback = callback;
    }

    @Override
    public void onNext(T t) {
        callback.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        callback.onFailure(ApiClient.errorMessage(e));
    }

    @Override
    public void onCompleted() {
    }
}
