package com.elrinix.app.podcast.event;

/**
 * Posted when a setting shown on the settings screen has changed elsewhere.
 */
public class SettingChangedEvent {
}
