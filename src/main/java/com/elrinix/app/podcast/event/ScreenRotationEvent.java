package com.elrinix.app.podcast.event;

/**
 * Posted when the screen rotation setting has changed.
 */
public class ScreenRotationEvent {
    private final boolean allowRotation;

    public ScreenRotationEvent(boolean allowRotation) {
        this.allowRotation = allowRotation;
    }
}
