// Stand-in for com.google.android.gms.gcm.GcmTaskService (play-services-gcm, not served here). Every start of
// the service (a scheduled alarm or a plain startService) runs onRunTask on a worker thread, then stops it.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    static final String EXTRA_TAG = "tag";

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final TaskParams params = new TaskParams(intent == null ? null : intent.getStringExtra(EXTRA_TAG));
        new Thread(() -> {
            try {
                // The result is ignored, so nothing is retried; the library reschedules on
                // RESULT_RESCHEDULE.
                onRunTask(params);
            } finally {
                stopSelf(startId);
            }
        }, "GcmTaskService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
