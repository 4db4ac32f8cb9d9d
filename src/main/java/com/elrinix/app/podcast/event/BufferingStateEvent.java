/*
 * Immutable message carrying one flag: true when buffering has begun, false when it has ended.
 */
package com.elrinix.app.podcast.event;

/**
 * Posted when the audio player starts or stops buffering.
 */
public class BufferingStateEvent {
    private final boolean isBuffering;

    public BufferingStateEvent(boolean isBuffering) {
        this.isBuffering = isBuffering;
    }

    public boolean isBuffering() {
        return isBuffering;
    }
}
