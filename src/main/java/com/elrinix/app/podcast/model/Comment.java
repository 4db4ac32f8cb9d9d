/*
 * Holds one episode comment as Gson maps it from the API. It is Serializable, so a comment can be
 * serialized as one object graph together with its author profile and any parent chain.
 */
package com.elrinix.app.podcast.model;

import java.io.Serializable;

/**
 * A comment on an episode. parent_comment is the comment it replies to, or null.
 */
public class Comment implements Serializable {
    private String id;
    private String content;
    private Comment parent_comment;
    private UserProfile user_profile;
    /** Seconds since the epoch. */
    private long create_time;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public Comment getParent_comment() {
        return parent_comment;
    }

    public UserProfile getUser_profile() {
        return user_profile;
    }

    public long getCreate_time() {
        return create_time;
    }

    @Override
    public String toString() {
        // Prints the parent through its own toString, so a reply chain comes out nested, one level
        // per parent.
        return "Comment{id='" + id + "', content='" + content + "', user_profile=" + user_profile
                + ", create_time=" + create_time + ", parent_comment=" + parent_comment + "}";
    }
}
