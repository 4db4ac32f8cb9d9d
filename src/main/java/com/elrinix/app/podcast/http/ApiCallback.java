/*
 * Subclasses must implement onSuccess. Every failure hook here is either empty or forwards to the
 * next, so a subclass that overrides none of them drops the message silently.
 */
package com.elrinix.app.podcast.http;

import android.content.Context;

/**
 * RequestCallback whose failure reaches whichever of onFailure, onFailed or onError a subclass
 * overrides (onFailure hands on to onFailed, onFailed to onError). onComplete runs once the
 * request has ended, after success or failure.
 */
public abstract class ApiCallback<T> extends RequestCallback<T> {

    public ApiCallback(Context context) {
        super(context);
    }

    @Override
    public void onFailure(String message) {
        onFailed(message);
    }

    public void onFailed(String message) {
        onError(message);
    }

    /**
     * End of the failure chain; it does nothing unless overridden.
     */
    public void onError(String message) {
    }

    public void onComplete() {
    }
}
