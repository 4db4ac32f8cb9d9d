/*
 * Read-only data holder with no setters or constructor, so its fields keep whatever the JSON
 * parser put into them.
 */
package com.elrinix.app.podcast.model;

import java.util.List;

/**
 * A podcast category from the API (home page and category list). logo holds one or more image
 * URLs; podcasts is filled on the home page only.
 */
public class Category {
    private String id;
    private String name;
    private String[] logo;
    private List<Podcast> podcasts;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String[] getLogo() {
        return logo;
    }

    public List<Podcast> getPodcasts() {
        return podcasts;
    }

    @Override
    public String toString() {
        // Prints the podcast count rather than the podcasts, using 0 when the list is null, so a
        // category with none logs as podcasts=0.
        return "Category{id='" + id + "', name='" + name + "', podcasts="
                + (podcasts == null ? 0 : podcasts.size()) + "}";
    }
}
