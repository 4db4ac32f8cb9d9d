/*
 * Base result callback. Subclasses must supply onSuccess and onFailure, and the context passed to
 * the constructor is stored as given and can be reassigned later.
 */
package com.elrinix.app.podcast.http;

import android.content.Context;

/**
 * Result callback of an API request. context is public: callers read it to build requests and
 * subscribers.
 */
public abstract class RequestCallback<T> {
    public Context context;

    public RequestCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(String message);
}
