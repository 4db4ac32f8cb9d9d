/*
 * Static helpers for device identity, per-activity window setup, a screen-size check and small
 * emptiness and URL checks. The install UUID lives in PrefUtils under "device_uuid"; init creates
 * it early, and getDeviceId falls back to it. applyOrientation and initWindow act on one activity
 * and are meant to be called as that activity is set up.
 */
package com.elrinix.app.podcast.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.elrinix.app.redcast.R;

import java.util.Collection;
import java.util.UUID;

public class DeviceUtils {

    /** Creates the install's UUID on first launch. */
    public static void init(Context context) {
        getUuid(context);
    }

    /** A random id made once per install and kept in the preferences. */
    public static String getUuid(Context context) {
        // A null or empty stored value means "not yet made". Later calls read the stored id back,
        // so it stays fixed until the app's preferences are cleared.
        String uuid = PrefUtils.getString(context, "device_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PrefUtils.putString(context, "device_uuid", uuid);
        }
        return uuid;
    }

    public static String getDeviceSerial(Context context) {
        return Build.SERIAL;
    }

    /** The system's ANDROID_ID, or the install UUID where the system has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Both a null and an empty ANDROID_ID fall back to the install UUID.
        return TextUtils.isEmpty(id) ? getUuid(context) : id;
    }

    /** Portrait unless the "allow_screen_rotation" setting is on. */
    public static void applyOrientation(Activity activity) {
        // UNSPECIFIED lets the system choose the orientation; the setting defaults to false, which
        // gives portrait.
        activity.setRequestedOrientation(PrefUtils.getBoolean(activity, "allow_screen_rotation", false)
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Gives the status bar the title bar's colour. */
    public static void initWindow(Activity activity) {
        // Window.setStatusBarColor exists only from API 21; on older versions the status bar is
        // left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.title_bar_bg));
        }
    }

    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits, so both large and xlarge screens count as tablets,
        // while small and normal screens do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        try {
            // This only checks that the package is installed; its version and enabled state are
            // not looked at. If the package is not found, the result is false.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isValidUrl(String url) {
        // True only for http and https URLs; null or empty input gives false.
        return URLUtil.isNetworkUrl(url);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
