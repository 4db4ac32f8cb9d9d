// Stand-in for stats.report.core.ActivityStatsReporter, an analytics service hook that no registry serves:
// it records nothing beyond a log line.
package stats.report.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class ActivityStatsReporter {
    private static final String TAG = "ActivityStatsReporter";

    public static void register(Activity activity) {
        Log.i(TAG, "register " + activity.getClass().getName());
    }

    public static void reportLogout(Context context) {
        Log.i(TAG, "logout");
    }
}
