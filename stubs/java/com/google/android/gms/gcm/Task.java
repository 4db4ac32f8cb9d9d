// Stand-in for com.google.android.gms.gcm.Task (play-services-gcm, not served here): what a scheduled task is.
package com.google.android.gms.gcm;

/**
 * No public getters; the library's Task has getTag and getServiceName.
 */
public abstract class Task {
    final String tag;
    final Class<? extends GcmTaskService> service;
    final boolean updateCurrent;

    Task(String tag, Class<? extends GcmTaskService> service, boolean updateCurrent) {
        this.tag = tag;
        this.service = service;
        this.updateCurrent = updateCurrent;
    }
}
