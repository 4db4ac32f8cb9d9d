/*
 * Adapts an RxJava Subscriber to the nested Listener interface, which has no completion hook, so
 * onCompleted does nothing.
 */
package com.elrinix.app.podcast.http;

import android.content.Context;

import rx.Subscriber;

/**
 * Hands a request's result to a Listener: onNext per item, onFailure with the error text.
 */
public class ResponseSubscriber<T> extends Subscriber<T> {

    public interface Listener<T> {
        void onNext(T t);

        void onFailure(String message);
    }

    private final Listener<T> listener;

    public ResponseSubscriber(Listener<T> listener, Context context) {
        this.listener = listener;
    }

    @Override
    public void onNext(T t) {
        // The listener must not be null: it is used without a check here and in onError.
        listener.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        listener.onFailure(ApiClient.errorMessage(e));
    }

    @Override
    public void onCompleted() {
    }
}
