/*
 * Holds a nickname and photo URL as Gson maps them. It is Serializable, which Comment needs
 * because Comment is Serializable and has a UserProfile field.
 */
package com.elrinix.app.podcast.model;

import java.io.Serializable;

/**
 * A user's public profile: a podcast owner's (kept as JSON text in Podcast) or a comment author's.
 */
public class UserProfile implements Serializable {
    private String nickname;
    /** Image URL. */
    private String photo;

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    @Override
    public String toString() {
        return "UserProfile{nickname='" + nickname + "', photo='" + photo + "'}";
    }
}
