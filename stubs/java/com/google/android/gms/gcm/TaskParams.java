// Stand-in for com.google.android.gms.gcm.TaskParams (play-services-gcm, not served here): the run's task tag.
package com.google.android.gms.gcm;

/**
 * No extras here; the library class also has getExtras.
 */
public class TaskParams {
    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
