/*
 * Gson-filled id and tag of a followed podcast; it has no getters, so outside Gson only toString
 * reads the fields.
 */
package com.elrinix.app.podcast.model;

/**
 * One entry of the followed-podcast id list.
 */
public class PodcastId {
    private String id;
    private String id_tag;

    @Override
    public String toString() {
        return "PodcastId{id='" + id + "', id_tag='" + id_tag + "'}";
    }
}
