/*
 * Data-binding adapters for layouts. An iv_src attribute passes the image URL and view to
 * ImageLoader. A date_time attribute formats a timestamp through AppUtils into a "Last Update:"
 * label.
 */
package com.elrinix.app.podcast.ui.home;

import android.databinding.BindingAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.ImageLoader;

public class BindingAdapters {

    @BindingAdapter("iv_src")
    public static void loadImage(ImageView imageView, String url){
        ImageLoader.load(imageView.getContext(), url, imageView);
    }

    @BindingAdapter("date_time")
    public static void bindDateTime(TextView textView, Long updatetime) {
        textView.setText(String.format("Last Update: %s", AppUtils.formatDateTime(updatetime)));
    }
}
