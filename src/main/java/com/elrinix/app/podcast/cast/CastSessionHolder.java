/*
 * Holds one shared instance, created with the class. reset, its only operation, writes a debug log
 * line and changes no state.
 */
package com.elrinix.app.podcast.cast;

import com.orhanobut.logger.Logger;

/**
 * The app's one Cast session state. The players reset it before they load new media on a Cast device;
 * the session keeps no state of its own beyond that point.
 */
public class CastSessionHolder {
    private static final CastSessionHolder INSTANCE = new CastSessionHolder();

    public static CastSessionHolder getInstance() {
        return INSTANCE;
    }

    public void reset() {
        Logger.d("cast session reset");
    }
}
