/*
 * Built in code for the update request. With no getters, the fields can be read only by
 * reflection, as Gson does when it serializes the request.
 */
package com.elrinix.app.podcast.model.json;

/**
 * One followed podcast in the update request: its id, tag and the publish time of its newest
 * stored episode ("0" when none).
 */
public class UpdateParam {
    private String id;
    private String id_tag;
    private String last_update_time;

    public UpdateParam(String id, String id_tag, String last_update_time) {
        this.id = id;
        this.id_tag = id_tag;
        this.last_update_time = last_update_time;
    }
}
