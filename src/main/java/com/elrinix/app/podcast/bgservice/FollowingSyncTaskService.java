/*
 * Schedules, cancels and runs a persisted periodic GcmNetworkManager task that performs a full
 * following sync. scheduleSyncTask and cancelSyncTask refer to the task by the same tag string.
 * Each run hands off to FollowingSyncHelper.startSync on the task's own thread.
 */
package com.elrinix.app.podcast.bgservice;

import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;
import com.elrinix.app.podcast.PbConf;

import com.orhanobut.logger.Logger;

public class FollowingSyncTaskService extends GcmTaskService {

    public static void cancelSyncTask(Context context) {
        Logger.d("cancel repeat");
        GcmNetworkManager.getInstance(context).cancelTask("com.elrinix.app.redcast.FOLLOWING_SYNC_TASK_TAG", FollowingSyncTaskService.class);
    }
    public static void scheduleSyncTask(Context context) {
        try {
            PeriodicTask.Builder builder = new PeriodicTask.Builder();
            builder.setService(FollowingSyncTaskService.class);
            builder.setPeriod(PbConf.BG_SYNC_INTERVAL);
            // A flex of half the period lets the scheduler run the task anywhere in the second
            // half of each period window.
            builder.setFlex(PbConf.BG_SYNC_INTERVAL / 2);

            // cancelSyncTask must use this exact tag. setUpdateCurrent(true) replaces an already
            // scheduled task with this tag rather than adding a second one.
            builder.setTag("com.elrinix.app.redcast.FOLLOWING_SYNC_TASK_TAG");
            builder.setPersisted(true);
            builder.setUpdateCurrent(true);
            builder.setRequiredNetwork(1);
            builder.setRequiresCharging(false);
            PeriodicTask task = builder.build();
            GcmNetworkManager.getInstance(context).schedule(task);
            Logger.i( "repeating task scheduled");
        }catch (Exception e){
            Logger.i( "scheduling failed");
            e.printStackTrace();
        }
    }

    @Override
    public int onRunTask(TaskParams taskParams) {

        Logger.i("==following task is scheduled==");
        new FollowingSyncHelper(this).startSync();
        // Always reports success, even when the sync was skipped or failed, because startSync
        // swallows its own errors.
        return GcmNetworkManager.RESULT_SUCCESS;
    }




}
