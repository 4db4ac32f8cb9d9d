/*
 * The single place where images are loaded: Glide fetches, caches and sets the image
 * asynchronously, tied to the lifecycle of the given context.
 */
package com.elrinix.app.podcast.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    /** Loads the image at url into the view through Glide. */
    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
