/*
 * Runs the app under Robolectric as a launcher would and records each screen it reaches. main
 * starts ApiServer, then runs this class's single launch method through JUnitCore. launch opens
 * the launcher activity and lets the main looper run until the app starts another activity. Each
 * screen goes to show, which prints its visible texts through printTexts and saves a PNG of its
 * window.
 */
package com.elrinix.app.podcast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app as a phone would, under Robolectric: it starts the API server stand-in,
 * launches the manifest's launcher activity, follows each activity the app starts while the main looper runs,
 * and prints and screenshots (target/screenshots/) each screen that shows. Not a test: surefire skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    public static void main(String[] args) throws Exception {
        // The server is started before JUnitCore runs, so requests the app makes during launch can
        // reach it.
        apiserver.ApiServer.start(apiserver.ApiServer.port());
        Result result = new JUnitCore().run(RunApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit status is 0 only when the run succeeded; each failure's stack trace is printed
        // to standard error first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // At most five screens are followed. A null intent ends the loop, whether the app has no
        // launcher activity or the last screen started nothing.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = null;
            // Up to 40 rounds (10,000 / 250) of 250 ms of looper time. The 20 ms real sleep gives
            // background threads time to post back before the next check.
            for (int waited = 0; intent == null && waited < 10_000; waited += 250) {
                ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                intent = shadowOf(app).getNextStartedActivity();
            }
            // The screen is captured only after the wait, so it shows what the activity displayed
            // by the time it started the next one or the wait ran out.
            show(activity);
        }
    }

    private static void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("Visible activity: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : " (resumed)"));
        printTexts(decor);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // Width and height are raised to at least 1 because createBitmap rejects a zero size,
        // which a decor view that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file is named by the simple class name, so a screen shown twice overwrites its
        // earlier file.
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png);
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
