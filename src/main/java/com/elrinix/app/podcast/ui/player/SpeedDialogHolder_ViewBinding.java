/*
 * Fills a SpeedDialogHolder's speed label, seek bar and keep-speed toggle with views looked up by
 * id in a given root view.
 */
package com.elrinix.app.podcast.ui.player;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrinix.app.redcast.R;

public class SpeedDialogHolder_ViewBinding implements Unbinder {

    @UiThread
    public SpeedDialogHolder_ViewBinding(SpeedDialogHolder target, View source) {
        // Each lookup throws if the id is missing or the view has a different type; the quoted
        // field name only labels that error.
        target.tvCurSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed_value, "field 'tvCurSpeed'", TextView.class);
        target.skBar = Utils.findRequiredViewAsType(source, R.id.sk_bar, "field 'skBar'", SeekBar.class);
        target.tbKeepSpeed = Utils.findRequiredViewAsType(source, R.id.tb_keep_speed, "field 'tbKeepSpeed'", ToggleButton.class);
    }

    /**
     * The holder's view fields are left set.
     */
    public void unbind() {
    }
}
