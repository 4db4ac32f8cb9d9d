/*
 * Gives each Robolectric test a running API server, a typed handle on the App, and helpers that
 * run the main looper until a condition holds. Set-up clears static state that would otherwise
 * carry one test's ButterKnife click block or view-model factory into the next. Tear-down drains
 * the looper, destroys every activity started through launch or launchController, stops the
 * server, and nulls the event bus and disk cache singletons. Tests start screens, sign in and read
 * started intents only through these helpers, so every activity they open is recorded for
 * tear-down.
 */
package com.elrinix.app.podcast;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import apiserver.ApiServer;
import com.elrinix.app.podcast.account.AuthManager;
import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.model.TokenInfo;
import com.elrinix.app.podcast.utils.DiskCacheUtils;
import butterknife.internal.DebouncingOnClickListener;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up: a fresh API server stand-in per test (the app's default base URL), and ways to wait for it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * signIn uses this account; it must be known to the server, because a failed sign-in throws
     * from the callback.
     */
    protected static final String EMAIL = "listener@elrinix.example";
    protected static final String PASSWORD = "listen1234";
    protected App app;
    /**
     * Static because launch is static; stopServer empties it after every test.
     */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // ButterKnife drops clicks until a task posted to the clicked view runs; its flag is static and outlives a
        // test whose view never ran that task, so run ButterKnife's own re-enable first.
        Field enableAgain = DebouncingOnClickListener.class.getDeclaredField("ENABLE_AGAIN");
        enableAgain.setAccessible(true);
        ((Runnable) enableAgain.get(null)).run();
        // The view-model factory keeps the first Application it was given; each test has a new one.
        reset(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
        ApiServer.start(ApiServer.port());
        // The cast requires the manifest's application class to be App.
        app = (App) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // Runs what is still queued, e.g. ButterKnife's task that re-enables clicks (a static flag shared by the tests).
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : launched) {
            // A test may already have moved an activity past one of these states through its own
            // controller. The RuntimeException that this raises is ignored, so the remaining
            // activities are still torn down.
            try { controller.pause().stop().destroy(); } catch (RuntimeException ignored) { /* already gone */ }
        }
        launched.clear();
        ApiServer.stop();
        // Robolectric makes the next test's App before any @Before: it installs the event bus and opens the cache anew.
        reset(EventBus.class, "defaultInstance");
        reset(DiskCacheUtils.class, "cache");
    }

    private static void reset(Class<?> cls, String staticField) {
        try {
            Field field = cls.getDeclaredField(staticField);
            field.setAccessible(true);
            // A null target addresses the static field. A field that cannot be found or set
            // becomes an AssertionError, so the test fails instead of running on stale state.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and lets other threads work) until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock, because idleFor moves only the looper's clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the looper's clock 50 ms while only about 10 ms of real time
            // passes, so delayed main-thread tasks come due faster than real time. A task posted
            // 500 ms ahead runs after ten rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Advances the main looper's clock, running what is due. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity; it is destroyed after the test, so it leaves the event bus. */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return launchController(cls, intent).get();
    }

    /** As launch, giving the controller to a test that drives the activity's life cycle. */
    protected static <T extends Activity> ActivityController<T> launchController(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // The controller is recorded before it is returned, so stopServer destroys the activity
        // even if the test fails afterwards.
        launched.add(controller);
        return controller;
    }

    /** Starts the app's launcher entry with the label, found through the package manager as a launcher finds it. */
    protected ActivityController<? extends Activity> startEntry(String label) throws ClassNotFoundException {
        PackageManager pm = app.getPackageManager();
        // setPackage limits the query to this app's own launcher activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : pm.queryIntentActivities(main, 0)) {
            // contentEquals compares against the CharSequence label directly, and the first
            // matching entry wins.
            if (label.contentEquals(entry.loadLabel(pm))) {
                Intent intent = new Intent(main).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
                return launchController(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), intent);
            }
        }
        throw new AssertionError("no launcher entry " + label);
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app, cls));
    }

    /** The next activity the app started, waiting for it. */
    protected Intent nextActivity() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns. The one-element array keeps the
        // intent from the same call that found it, so it can be returned.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Signs the seeded user in through AuthManager, as the login screen does. */
    protected void signIn() {
        boolean[] done = new boolean[1];
        AuthManager.logIn(EMAIL, PASSWORD, new ApiCallback<TokenInfo>(app) {
            @Override public void onSuccess(TokenInfo data) { done[0] = true; }
            @Override public void onFailure(String error) { throw new AssertionError(error); }
        });
        waitFor(() -> done[0]);
    }

    /** Whether a visible view under root shows the text. */
    protected static boolean shows(View root, String text) {
        // The search stops at any view that is not VISIBLE, because GONE and INVISIBLE both hide
        // the whole subtree. Ancestors above root are not checked.
        if (root.getVisibility() != View.VISIBLE) return false;
        // Only the full text matches: a label of "01:20" does not match "01:2".
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
