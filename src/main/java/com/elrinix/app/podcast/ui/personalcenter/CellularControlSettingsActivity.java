/*
 * Presents one toggle bound directly to a boolean preference. The switch starts from the stored
 * value, or false when nothing is stored, and every change is written at once, with no confirm
 * step and no result for the caller.
 */
package com.elrinix.app.podcast.ui.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ToggleButton;

import com.elrinix.app.podcast.base.TitleBarActivity;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;

/**
 * The mobile data rule: whether downloads may run off Wi-Fi ("allow_cellular_download", read by
 * AppUtils.isNetAllowed).
 */
public class CellularControlSettingsActivity extends TitleBarActivity {

    public static void start(Activity context) {
        context.startActivity(new Intent(context, CellularControlSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentLayout(R.layout.activity_cellular_control_settings);
        getTitleBar().setDisplay(5);
        getTitleBar().init(R.drawable.back_btn_bg, 0, R.string.cellular_control);
        getTitleBar().leftBtn.setOnClickListener(v -> {
            finish();
            applyTransitionAnimation();
        });
        ToggleButton toggle = findViewById(R.id.tb_cellular_download);
        // The value is set before the listener is attached, so showing the stored state does not
        // write it back.
        toggle.setChecked(PrefUtils.getBoolean(this, "allow_cellular_download", false));
        // Every flip writes immediately, so leaving the screen needs no save step.
        toggle.setOnCheckedChangeListener((button, isChecked) ->
                PrefUtils.putBoolean(this, "allow_cellular_download", isChecked));
    }
}
