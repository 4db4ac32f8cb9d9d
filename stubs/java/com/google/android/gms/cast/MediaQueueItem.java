// Stand-in for com.google.android.gms.cast.MediaQueueItem (play-services-cast, see MediaInfo): one item of a
// queue loaded on a Cast device.
package com.google.android.gms.cast;

/**
 * No getters here; the library class has getMedia, getAutoplay and getPreloadTime.
 */
public class MediaQueueItem {
    private final MediaInfo media;
    private boolean autoplay;
    private double preloadTime;

    private MediaQueueItem(MediaInfo media) {
        this.media = media;
    }

    public static class Builder {
        private final MediaQueueItem item;

        public Builder(MediaInfo media) {
            item = new MediaQueueItem(media);
        }

        public Builder setAutoplay(boolean autoplay) {
            item.autoplay = autoplay;
            return this;
        }

        public Builder setPreloadTime(double seconds) {
            item.preloadTime = seconds;
            return this;
        }

        public MediaQueueItem build() {
            return item;
        }
    }
}
