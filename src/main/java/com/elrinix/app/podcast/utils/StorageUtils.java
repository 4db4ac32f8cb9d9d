/*
 * Works out where downloads go. The storage index from PrefUtils picks one of three places: the
 * custom "downloads_location" folder, a writable removable card, or built-in storage. The card and
 * built-in choices get PbConf.ELRINIX_DIR appended. AppUtils builds each podcast's folder under
 * the result.
 */
package com.elrinix.app.podcast.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.PbConf;

import java.io.File;

public class StorageUtils {

    /** The device's built-in shared storage. */
    public static String getInternalSdPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** The root of a removable card, or null when there is none. */
    public static String getExternalSdPath() {
        File[] dirs = App.context.getExternalFilesDirs(null);
        // Entry 0 is the primary storage and later entries are secondary volumes. An entry is null
        // when its volume is not mounted.
        if (dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        String path = dirs[1].getPath();
        int i = path.indexOf("/Android/data/");
        // Cuts off the app-specific part of the path. For example
        // "/storage/card/Android/data/x/files" becomes "/storage/card".
        return i > 0 ? path.substring(0, i) : path;
    }

    public static boolean isAvailable(String path) {
        return path != null && new File(path).canWrite();
    }

    /** By the storage index: 0 internal, 1 external card, 2 the custom folder "downloads_location". */
    public static String getDownloadPath() {
        int index = PrefUtils.getStorageType();
        String custom = PrefUtils.getString(App.context, "downloads_location");
        if (index == 2 && !TextUtils.isEmpty(custom)) {
            return custom;
        }
        // Index 1 with no writable card, and index 2 with an empty custom folder, both fall back
        // to built-in storage. For example, index 2 with no custom folder set gives <built-in
        // root>/PbConf.ELRINIX_DIR.
        String root = index == 1 && isAvailable(getExternalSdPath()) ? getExternalSdPath() : getInternalSdPath();
        return new File(root, PbConf.ELRINIX_DIR).getPath();
    }
}
