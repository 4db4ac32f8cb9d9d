/*
 * Gives each manager the shared database, read from App when the manager is built, and an optional
 * refresh listener.
 */
package com.elrinix.app.podcast.account;

import com.elrinix.app.podcast.App;
import com.lidroid.xutils.DbUtils;

/**
 * Base of the account-side managers: gives them the app's database.
 */
public class BaseManager {
    /** Told when stored data changes so a screen can reload it. */
    public interface RefreshListener {
    }

    /**
     * Null if the manager is built before App.onCreate.
     */
    protected DbUtils db = App.getDbUtils();
    protected RefreshListener refreshListener;

    public BaseManager() {
    }

    public BaseManager(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
