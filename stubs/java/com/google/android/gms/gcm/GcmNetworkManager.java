// Stand-in for com.google.android.gms.gcm.GcmNetworkManager (play-services-gcm, not served here). A scheduled
// periodic task becomes an inexact repeating alarm that starts its GcmTaskService, which runs onRunTask.
package com.google.android.gms.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context);
    }

    public void schedule(Task task) {
        long periodMs = ((PeriodicTask) task).period * 1000L;
        // Scheduling a tag again always replaces its alarm and restarts the period; in the
        // library, updateCurrent false keeps the existing task instead.
        int flags = task.updateCurrent ? PendingIntent.FLAG_UPDATE_CURRENT : 0;
        alarms().setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + periodMs, periodMs, operation(task.tag, task.service, flags));
    }

    public void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        PendingIntent operation = operation(tag, service, PendingIntent.FLAG_NO_CREATE);
        if (operation != null) {
            alarms().cancel(operation);
            operation.cancel();
        }
    }

    private AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent operation(String tag, Class<?> service, int flags) {
        Intent intent = new Intent(context, service).putExtra(GcmTaskService.EXTRA_TAG, tag);
        return PendingIntent.getService(context, tag.hashCode(), intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
