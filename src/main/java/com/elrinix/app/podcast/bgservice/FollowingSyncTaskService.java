package com.elrinix.app.podcast.bgservice;

import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;
import com.elrinix.app.podcast.PbConf;

import b.h.a.b_2;

public class FollowingSyncTaskService extends GcmTaskService {

    public static void cancelSyncTask(Context context) {
        b_2.c("cancel repeat");
        // The tag must be the same string used in scheduleSyncTask, or the periodic task is not
        // cancelled.
        GcmNetworkManager.a(context).a("com.elrinix.app.redcast.FOLLOWING_SYNC_TASK_TAG", FollowingSyncTaskService.class);
    }
    public static void scheduleSyncTask(Context context) {
        try {
            PeriodicTask.Builder builder = new PeriodicTask.Builder();
            builder.a(FollowingSyncTaskService.class);
            builder.b(PbConf.BG_SYNC_INTERVAL);
            builder.a(PbConf.BG_SYNC_INTERVAL / 2);

            // This tag must match the one in cancelSyncTask.
            builder.a("com.elrinix.app.redcast.FOLLOWING_SYNC_TASK_TAG");
            builder.a(true);
            builder.c(true);
            builder.a(1);
            builder.b(false);
            PeriodicTask task = builder.b();
            GcmNetworkManager.a(context).a(task);
            b_2.a( "repeating task scheduled");
        }catch (Exception e){
            b_2.a( "scheduling failed");
            e.printStackTrace();
        }
    }

    @Override
    public int onRunTask(TaskParams taskParams) {

        b_2.a("==following task is scheduled==");
        // The sync runs to completion on this callback's thread before a result is returned.
        new FollowingSyncHelper(FollowingSyncTaskService.this).startSync();
        // Success is reported even when the sync was skipped because another run was active, or
        // when it failed. doSync catches its own exceptions.
        return GcmNetworkManager.RESULT_SUCCESS;
    }




}
