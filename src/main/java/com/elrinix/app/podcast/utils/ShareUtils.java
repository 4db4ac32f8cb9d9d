/*
 * Shares text through the system chooser, using ACTION_SEND with a text/plain type and no chooser
 * title. If the context is not an Activity, starting it without FLAG_ACTIVITY_NEW_TASK throws, so
 * callers pass an Activity.
 */
package com.elrinix.app.podcast.utils;

import android.content.Context;
import android.content.Intent;

public class ShareUtils {

    /** Opens the system chooser to send the text as plain text. */
    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
