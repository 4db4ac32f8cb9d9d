// Stand-in for com.google.android.gms.cast.MediaInfo (play-services-cast; the served 18.x drags AndroidX, so
// the few model classes the app uses are kept here): media to load on a Cast device.
package com.google.android.gms.cast;

import org.json.JSONObject;

/**
 * Only getCustomData reads anything back; the library class also has getContentId and getMetadata.
 */
public class MediaInfo {
    private final String contentId;
    private MediaMetadata metadata;
    private JSONObject customData;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        public Builder setMetadata(MediaMetadata metadata) {
            info.metadata = metadata;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            info.customData = customData;
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
