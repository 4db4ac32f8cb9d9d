/*
 * Gives each repository the shared database and a Context. The no-argument constructor uses
 * App.context, so both are null before App.onCreate.
 */
package com.elrinix.app.podcast.account;

import android.content.Context;

import com.elrinix.app.podcast.App;
import com.lidroid.xutils.DbUtils;

/**
 * Base of the repositories: the app's database and a Context for requests.
 */
public class BaseRepository implements RepositoryMarker {
    protected DbUtils db = App.getDbUtils();
    protected Context context;

    public BaseRepository() {
        this(App.context);
    }

    public BaseRepository(Context context) {
        this.context = context;
    }
}
