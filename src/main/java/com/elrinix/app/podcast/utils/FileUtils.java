/*
 * Deletes one file or empty folder by path; a null path returns false without touching the disk.
 */
package com.elrinix.app.podcast.utils;

import java.io.File;

public class FileUtils {

    /** Deletes the file at path; false when there was none or it could not be deleted. */
    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }
}
