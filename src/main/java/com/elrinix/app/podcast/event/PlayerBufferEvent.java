/*
 * Immutable message carrying one buffered percentage, stored as given with no clamping to the 0 to
 * 100 range.
 */
package com.elrinix.app.podcast.event;

/**
 * How much of the playing media is buffered, 0 to 100.
 */
public class PlayerBufferEvent {
    private final int bufferedPercent;

    public PlayerBufferEvent(int bufferedPercent) {
        this.bufferedPercent = bufferedPercent;
    }

    public int getBufferedPercent() {
        return bufferedPercent;
    }
}
