/*
 * Static helpers shared by the app's screens and services. Network checks decide whether downloads
 * may run. Every toast overload ends in the four-argument showToast. Episode file paths are built
 * on StorageUtils.getDownloadPath, so they follow the storage setting at the moment of the call.
 * The class also formats times, converts screen units, reads feature flags from boolean resources,
 * checks sign-up input and wipes user tables. Methods without a Context argument read App.context,
 * which must be set before they are called.
 */
package com.elrinix.app.podcast.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.model.PlayingQueue;
import com.elrinix.app.redcast.R;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import com.orhanobut.logger.Logger;

public class AppUtils {
    public static boolean isTablet() {
        return DeviceUtils.isTablet(App.context);
    }

    /**
     * Null when there is no connectivity service or no active network; both callers treat null as
     * offline.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connected mobile network gives false here, because the type must also be Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Downloads run on Wi-Fi, or on any network once the cellular-download setting is on. */
    public static boolean isNetAllowed(Context context) {
        // On Wi-Fi this is always true. On mobile data it is false until "allow_cellular_download"
        // is set, since that setting defaults to false. With no network at all it is false either
        // way.
        return isWifiConnected(context)
                || (isNetworkAvailable(context) && PrefUtils.getBoolean(context, "allow_cellular_download", false));
    }

    public static void showConfirmDialog(Context context, String message, boolean cancelable,
                                         DialogInterface.OnClickListener onOk) {
        // Only OK runs onOk. Cancel has no listener, so it just closes the dialog. With cancelable
        // false, Back and outside touches do not close it.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Every overload passes gravity 0, except the one that takes a gravity, so the toast keeps its
     * default position.
     */
    public static void showToast(String message, Context context) {
        showToast(message, context, Toast.LENGTH_SHORT, 0);
    }

    public static void showToast(int resId, Context context) {
        showToast(context.getString(resId), context);
    }

    public static void showToast(int resId, Context context, int duration) {
        showToast(context.getString(resId), context, duration, 0);
    }

    /** The int is a Gravity, as most callers pass Gravity.CENTER. */
    public static void showToast(String message, Context context, int gravity) {
        showToast(message, context, Toast.LENGTH_SHORT, gravity);
    }

    /** A gravity of 0 keeps the default toast position. */
    public static void showToast(String message, Context context, int duration, int gravity) {
        Toast toast = Toast.makeText(context, message, duration);
        if (gravity != 0) {
            // The offsets are 0, so the toast sits exactly at the given gravity.
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    public static boolean isAudio(Episode episode) {
        // The constant is on the left, so a null media type gives false rather than an exception.
        // isPdfEpisode works the same way.
        return PbConf.MEDIA_TYPE_AUDIO.equals(episode.getMedia_type());
    }

    public static boolean isPdfEpisode(Episode episode) {
        return PbConf.MEDIA_TYPE_PDF.equals(episode.getMedia_type());
    }

    /** The extension with its dot, e.g. ".mp3"; PbConf.DEFAULT_EXT when the URL has none. */
    public static String getFileExtension(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        return "." + (TextUtils.isEmpty(ext) ? PbConf.DEFAULT_EXT : ext);
    }

    private static File podcastDir(String podcastId) {
        // One folder per podcast, named by podcastId, under the current download path.
        return new File(StorageUtils.getDownloadPath(), podcastId);
    }

    /** The podcast's download folder, created if needed; null when it cannot be created. */
    public static String getDownloadDir(Context context, Episode episode, String podcastId) {
        File dir = podcastDir(podcastId);
        // isDirectory short-circuits, so mkdirs runs only when the folder is missing. Only
        // podcastId decides the folder.
        return dir.isDirectory() || dir.mkdirs() ? dir.getPath() : null;
    }

    /** Where the episode's file is stored: the podcast folder plus episode id and extension. */
    public static String getEpisodeFilePath(Context context, Episode episode, String podcastId) {
        // Called only to create the folder. Its null result is not checked, so the path below is
        // built either way.
        getDownloadDir(context, episode, podcastId);
        // For example, episode id 42 with a media URL ending in ".mp3" gives <download
        // path>/<podcastId>/42.mp3.
        return new File(podcastDir(podcastId), episode.getId() + getFileExtension(episode.getMedia_url())).getPath();
    }

    /** Seconds as m:ss, or h:mm:ss from one hour. */
    public static String formatTime(long seconds) {
        // For example, 3725 seconds gives h=1, m=2, s=5, which is "1:02:05". 125 seconds gives
        // h=0, so the short form "02:05" is used, with two-digit minutes.
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** A publish time in seconds as a date. */
    public static String formatPublishTime(long seconds) {
        // The seconds are scaled to milliseconds for Date. A new formatter is made on each call,
        // so calls from different threads share no state. The default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000L));
    }

    /** The podcast's last_update_time, in milliseconds. */
    public static String formatDateTime(Long millis) {
        // Null gives an empty string rather than an exception.
        return millis == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /** For example 120000 ms gives "2 minutes ago". */
    public static CharSequence formatTimeAgo(long deltaMs) {
        long now = System.currentTimeMillis();
        return DateUtils.getRelativeTimeSpanString(now - deltaMs, now, DateUtils.MINUTE_IN_MILLIS);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel instead of truncating. At density 1.5, 3 dp is
        // 4.5, plus 0.5 is 5.0, which gives 5 px; truncation would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** x and y are window coordinates, as in a touch event's getX/getY. */
    public static boolean isPointInView(int x, int y, View view) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        // loc holds the view's left and top in the window. All four edges are inclusive, so x
        // equal to left plus width still counts as inside.
        return x >= loc[0] && x <= loc[0] + view.getWidth() && y >= loc[1] && y <= loc[1] + view.getHeight();
    }

    private static boolean flag(int boolRes) {
        // Each flag is read from the resources on every call, so resource qualifiers decide its
        // value.
        return App.context.getResources().getBoolean(boolRes);
    }

    public static boolean isPremiumDisabled() {
        return flag(R.bool.premium_disabled);
    }

    public static boolean isGuestSignupEnabled() {
        return flag(R.bool.guest_signup_enabled);
    }

    public static boolean shouldHideLoginGroup() {
        return flag(R.bool.hide_login_group);
    }

    /**
     * This reads its own resource rather than negating hide_login_group, so both flags can be true
     * at once.
     */
    public static boolean shouldShowLoginGroup() {
        return flag(R.bool.show_login_group);
    }

    public static boolean isIndicatorHidden() {
        return flag(R.bool.indicator_hidden);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPassword(String password) {
        // Counts UTF-16 chars; null is rejected before the length is read.
        return password != null && password.length() >= PbConf.SIGNUP_MIN_PWD_LEN;
    }

    /** The extra query parameters of a podcast request: the company code. */
    public static Map<String, String> getRequestParam(Context context) {
        // The map is immutable; a caller that wants more parameters must copy it first.
        return Collections.singletonMap("company_code", context.getString(R.string.email_login_code));
    }

    /** Drops the previous account's podcasts, episodes and play queue from the database. */
    public static void clearUserData() {
        // A null condition deletes every row of each table. All three deletes share one try, so if
        // the first one fails the others are skipped and the failure is only logged.
        try {
            App.getDbUtils().delete(Podcast.class, null);
            App.getDbUtils().delete(Episode.class, null);
            App.getDbUtils().delete(PlayingQueue.class, null);
        } catch (DbException e) {
            Logger.e(e, "clearUserData failed");
        }
    }
}
