/*
 * Fills a DescriptionPopViewHolder's view fields from a root view and sends the close button's
 * clicks to the holder's close(). All the work happens in the constructor, on the UI thread.
 */
package com.elrinix.app.podcast.ui.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrinix.app.redcast.R;

public class DescriptionPopViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public DescriptionPopViewHolder_ViewBinding(
        final DescriptionPopViewHolder target, View source) {
        // One lookup of the close button serves two purposes. It is cast into the btnClose field
        // and it receives the click listener.
        View view;
        // A required lookup fails binding when the id is missing from the layout, so a bound field
        // is never left null. The text names both the field and the method so the error points at
        // both.
        view = Utils.findRequiredView(source, R.id.ib_close_button, "field 'btnClose' and method 'close'");
        target.btnClose = Utils.castView(view, R.id.ib_close_button, "field 'btnClose'", ImageButton.class);
        // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a
        // double tap calls close() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        // The remaining views have no listeners, so each is found and cast in a single call.
        target.tvEpiTitle = Utils.findRequiredViewAsType(source, R.id.tv_episode_title, "field 'tvEpiTitle'", TextView.class);
        target.tvPubTime = Utils.findRequiredViewAsType(source, R.id.tv_pub_time, "field 'tvPubTime'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_episode_description, "field 'tvDesc'", TextView.class);
        target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    }

    @Override
    public void unbind() {
    }
}
