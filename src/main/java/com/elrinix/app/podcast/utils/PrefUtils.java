/*
 * Reads and writes the app's SharedPreferences. Generic get and put by key serve settings that
 * other classes read, such as "allow_cellular_download", "device_uuid" and "downloads_location".
 * Typed accessors cover the session: the token JSON and the time it was saved, the account and
 * last user name, the logged-in and guest flags, the push token and its changed flag, the storage
 * index and the seek step. Writes use apply: they go to disk in the background, but later reads in
 * the same process see the new value at once.
 */
package com.elrinix.app.podcast.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.model.TokenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * The app's preferences, all in the file PbConf.SP_NAME. Where the code reads one value under
 * several names, those names share one key. Methods without a Context use App.context.
 */
public class PrefUtils {
    private static final String ACCOUNT = "account";
    /** The key AuthManager.clearIfAccountChanged reads directly. */
    private static final String USER_NAME = "last_username";
    /**
     * Holds TokenInfo as Gson JSON; each token getter parses it again on every call.
     */
    private static final String TOKEN_INFO = "token_info";
    private static final String TOKEN_TIME = "token_time";
    private static final String LOGGED_IN = "logged_in";
    private static final String GUEST_MODE = "guest_mode";
    private static final String PUSH_TOKEN = "push_token";
    private static final String PUSH_TOKEN_CHANGED = "push_token_changed";
    private static final String STORAGE_INDEX = "storage_index";
    private static final String SEEK_STEP = "seekby_value";

    /**
     * Android keeps one instance per file name, so looking it up on each call does not read the
     * file again.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PbConf.SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Needs App.context to be set; every method without a Context argument goes through here.
     */
    private static SharedPreferences sp() {
        return sp(App.context);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return sp(context).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).apply();
    }

    /** Stores the token reply and the time it was saved; context may be null. */
    public static void saveLoginInfo(TokenInfo tokenInfo, Context context) {
        // The token and its timestamp are written in one edit, so they always change together. The
        // Gson JSON written here is what getTokenInfo and tokenField parse.
        sp().edit().putString(TOKEN_INFO, new Gson().toJson(tokenInfo))
                .putLong(TOKEN_TIME, System.currentTimeMillis()).apply();
    }

    public static TokenInfo getTokenInfo(Context context) {
        String json = sp(context).getString(TOKEN_INFO, null);
        // Null when no token has been saved or after clearAccount.
        return json == null ? null : new Gson().fromJson(json, TokenInfo.class);
    }

    /** Milliseconds at which the token was saved; 0 when none was. */
    public static long getTokenTime() {
        return sp().getLong(TOKEN_TIME, 0);
    }

    public static String getAccessToken(Context context) {
        return tokenField(context, "access_token");
    }

    public static String getRefreshToken() {
        return tokenField(App.context, "refresh_token");
    }

    private static String tokenField(Context context, String name) {
        String json = sp(context).getString(TOKEN_INFO, null);
        if (json == null) {
            return null;
        }
        // Reads one field from the stored JSON. The names passed in must match the names Gson
        // writes for TokenInfo's fields.
        JsonElement value = new JsonParser().parse(json).getAsJsonObject().get(name);
        // A missing field or a JSON null gives null; a numeric value comes back as its text.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public static void saveAccount(String account) {
        sp().edit().putString(ACCOUNT, account).apply();
    }

    public static String getAccount(Context context) {
        return sp(context).getString(ACCOUNT, null);
    }

    public static void saveUserName(String userName) {
        sp().edit().putString(USER_NAME, userName).apply();
    }

    public static String getLastUserName() {
        return sp().getString(USER_NAME, null);
    }

    /**
     * Forgets the account and its token. The last user name stays, so the next sign-in can tell
     * whether the account changed, and so does the SSO flag, which logout reads afterwards.
     */
    public static void clearAccount(Context context) {
        // The three keys are removed in one edit, so they disappear together. The logged-in flag
        // is not part of this edit.
        sp(context).edit().remove(ACCOUNT).remove(TOKEN_INFO).remove(TOKEN_TIME).apply();
    }

    public static boolean isLoggedIn() {
        return sp().getBoolean(LOGGED_IN, false);
    }

    public static void setLoggedIn(boolean loggedIn) {
        sp().edit().putBoolean(LOGGED_IN, loggedIn).apply();
    }

    public static void setGuestMode(boolean guest) {
        sp().edit().putBoolean(GUEST_MODE, guest).apply();
    }

    public static void setRegisteredUser(boolean registered) {
        // The value is stored inverted: setRegisteredUser(true) writes guest_mode as false.
        setGuestMode(!registered);
    }

    public static void saveFcmToken(String token) {
        sp().edit().putString(PUSH_TOKEN, token).apply();
    }

    public static String getFcmToken() {
        return sp().getString(PUSH_TOKEN, null);
    }

    public static void setFcmTokenChanged(boolean changed) {
        sp().edit().putBoolean(PUSH_TOKEN_CHANGED, changed).apply();
    }

    /**
     * Returns whatever setFcmTokenChanged last wrote, or false if it was never set.
     */
    public static boolean needUpdateFcmToken() {
        return sp().getBoolean(PUSH_TOKEN_CHANGED, false);
    }

    /** 0 internal storage, 1 external card, 2 the custom folder. */
    public static int getStorageType() {
        // StorageUtils.getDownloadPath uses this; when nothing is stored, it is 0.
        return sp().getInt(STORAGE_INDEX, 0);
    }

    public static void setStorageIndex(int index) {
        // The value is not checked; getDownloadPath treats anything other than 1, or 2 with a
        // custom folder, as internal storage.
        sp().edit().putInt(STORAGE_INDEX, index).apply();
    }

    /** The seek step in milliseconds. */
    public static int getSeekbyValue(Context context) {
        // Returns PbConf.SEEK_STEP until setSeekbyValue stores a value.
        return sp(context).getInt(SEEK_STEP, PbConf.SEEK_STEP);
    }

    public static void setSeekbyValue(Context context, int millis) {
        sp(context).edit().putInt(SEEK_STEP, millis).apply();
    }
}
