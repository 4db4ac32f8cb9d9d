/*
 * Presents a single-choice list of a string array passed by resource id, with the caller's row
 * preselected. A tap stores a value only for the seek-step array. For any array it then posts a
 * SettingChangedEvent, returns RESULT_OK without data and closes. Backing out sets no result, so
 * the caller sees RESULT_CANCELED.
 */
package com.elrinix.app.podcast.ui.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrinix.app.podcast.base.TitleBarActivity;
import com.elrinix.app.podcast.event.SettingChangedEvent;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks one entry of a string array. For the seek step (R.array.seekby_entries) the matching
 * R.array.seekby_values entry is stored.
 */
public class ChooseSettingsItemActivity extends TitleBarActivity {

    /**
     * index is the row checked at start; requestCode returns to the caller in onActivityResult.
     */
    public static void start(Activity context, int arrayRes, int index, String title, int requestCode) {
        Intent intent = new Intent(context, ChooseSettingsItemActivity.class);
        intent.putExtra("array_res", arrayRes);
        intent.putExtra("index", index);
        intent.putExtra("title", title);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentLayout(R.layout.activity_choose_settings_item);
        // Defaults to 0 when the extra is missing, and 0 names no array, so callers must always
        // pass it.
        final int arrayRes = getIntent().getIntExtra("array_res", 0);
        getTitleBar().setDisplay(5);
        getTitleBar().init(R.drawable.back_btn_bg, 0, 0);
        ((TextView) getTitleBar().findViewById(R.id.title_bar_text)).setText(getIntent().getStringExtra("title"));
        getTitleBar().leftBtn.setOnClickListener(v -> {
            finish();
            applyTransitionAnimation();
        });

        ListView list = findViewById(R.id.lv_items);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(arrayRes)));
        // When no index is passed, the first row is checked.
        list.setItemChecked(getIntent().getIntExtra("index", 0), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Positions map one to one: picking row 2 of seekby_entries stores seekby_values[2],
            // so both arrays must keep the same length and order. Other arrays store nothing here,
            // and the caller learns only that a choice was made, not which one.
            if (arrayRes == R.array.seekby_entries) {
                PrefUtils.setSeekbyValue(this, getResources().getIntArray(R.array.seekby_values)[position]);
            }
            // Posted for every pick, even when nothing was stored.
            EventBus.getDefault().post(new SettingChangedEvent());
            setResult(RESULT_OK);
            finish();
            applyTransitionAnimation();
        });
    }
}
