/*
 * Thread helpers for RxJava 1 chains. applySchedulers is passed to compose so that work runs off
 * the main thread and results come back on it. unsubscribe is a teardown helper that can be called
 * any number of times.
 */
package com.elrinix.app.podcast.utils;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Thread switching for Observable chains: work on the io scheduler, results on the main thread.
 */
public class RxSchedulers {

    public static <T> Observable.Transformer<T, T> applySchedulers() {
        // subscribeOn moves the subscription and the upstream work to the io pool. observeOn sends
        // onNext, onError and onCompleted to the main thread, where views may be touched.
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static void unsubscribe(Subscription subscription) {
        // A null or already ended subscription is skipped, so repeated teardown calls are
        // harmless.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
