/*
 * Wraps either a category header or a podcast in one list element, so a single adapter can render
 * both. type chooses which of the two references is set, and the other is passed as null. Only
 * newCount can change after construction.
 */
package com.elrinix.app.podcast.model;

/**
 * One row of the home and following lists: type 0 is a category header (category set), type 1 a
 * podcast row (podcast set). newCount is the podcast's count of new episodes.
 */
public class HomePageItem {
    private final int type;
    private final Podcast podcast;
    private final Category category;
    private int newCount;

    public HomePageItem(int type, Podcast podcast, Category category) {
        this.type = type;
        this.podcast = podcast;
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public Podcast getPodcast() {
        return podcast;
    }

    public Category getCategory() {
        return category;
    }

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    @Override
    public String toString() {
        // Prints only the podcast id, so header rows, which have no podcast, show null there.
        return "HomePageItem{type=" + type + ", podcast=" + (podcast == null ? null : podcast.getId())
                + ", category=" + category + ", newCount=" + newCount + "}";
    }
}
