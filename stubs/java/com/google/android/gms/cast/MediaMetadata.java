// Stand-in for com.google.android.gms.cast.MediaMetadata (play-services-cast, see MediaInfo): titles of a
// media item.
package com.google.android.gms.cast;

import android.os.Bundle;

public class MediaMetadata {
    public static final int MEDIA_TYPE_GENERIC = 0;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";

    private final int mediaType;
    private final Bundle values = new Bundle();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Stored values cannot be read back here; the library class has getString.
     */
    public void putString(String key, String value) {
        values.putString(key, value);
    }
}
