package com.elrinix.app.podcast.event;

/**
 * Posted by the episode list footer to load the next page.
 */
public class LoadMoreEvent {
}
