/*
 * Builds a checkable list of sleep-timer options from a string array paired by index with
 * timerValues and marks the option matching AudioPlayerService.sleepTimerValue. A tap moves the
 * check mark, stores the value and starts or cancels the service's timer.
 */
package com.elrinix.app.podcast.ui.player;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrinix.app.podcast.base.TitleBarActivity;
import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.podcast.utils.DeviceUtils;
import com.elrinix.app.podcast.widget.TitleBar;
import com.elrinix.app.redcast.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user pick a sleep timer. The choice is kept in AudioPlayerService.sleepTimerValue, so
 * reopening the screen shows it checked.
 */
public class SleepAlarmActivity extends TitleBarActivity implements TitleBar.TitleClickListener {

    @BindView(R.id.rv_time_list)
    ListView lvTime;

    private SimpleAdapter adapter;

    private String[] timerNames;
    /**
     * Paired by index with R.array.sleep_timer; entries past the shorter of the two arrays are not
     * shown.
     */
    private int[] timerValues = new int[]{0, 5, 10, 15, 30, 45, 60, -1};

    /**
     * One map per row with keys name, value and checked; checked holds a drawable or colour
     * resource id that SimpleAdapter puts into iv_is_checked.
     */
    private List<Map<String, Object>> timerItems = new ArrayList<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        applyTransitionAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.initWindow(this);
        inflateContentLayout(R.layout.activity_sleep_alarm);
        ButterKnife.bind(this);

        setupTitleBar();

        setupList();
    }

    private void updateChecked(int position) {

        for (int i = 0; i < timerItems.size(); i++) {
            // Every row is rewritten, so only the tapped row shows the check and all others show
            // transparent.
            timerItems.get(i).put("checked", position == i ? R.mipmap.iv_sleep_checked : R.color.transparent);
        }

        // The maps are changed in place, so without this the list keeps showing the old check
        // marks.
        adapter.notifyDataSetChanged();
    }

    private void setupList() {
        timerNames = getResources().getStringArray(R.array.sleep_timer);

        for (int i = 0; i < timerNames.length; i++) {

            if (i >= timerValues.length) {
                break;
            }

            Map<String, Object> item = new HashMap<>();
            item.put("name", timerNames[i]);
            item.put("value", timerValues[i]);
            // If sleepTimerValue matches no value, no row starts checked.
            item.put("checked", timerValues[i] == AudioPlayerService.sleepTimerValue ? R.mipmap.iv_sleep_checked : R.color.transparent);
            timerItems.add(item);
        }

        adapter = new SimpleAdapter(this, timerItems, R.layout.sleep_item, new String[]
                {"name", "checked"}, new int[]{R.id.sleep_name, R.id.iv_is_checked});
        lvTime.setAdapter(adapter);

        lvTime.setOnItemClickListener((parent, view, position, id) -> {
            Map<String, Object> item = timerItems.get(position);
            int timer = (int) item.get("value");

            updateChecked(position);
            // Stored in the service's static field, which setupList reads when the screen is next
            // built.
            AudioPlayerService.sleepTimerValue = timer;

            // Zero and -1 are not positive, so both cancel; tapping the row with value 15 calls
            // setSleepTimer(15).
            if (timer > 0) {
                AudioPlayerService.setSleepTimer(timer);
            } else if (timer <= 0) {
                AudioPlayerService.cancelSleepTimer();
            }

        });
    }

    private void setupTitleBar() {
        getTitleBar().setDisplay(5);
        getTitleBar().init(R.drawable.back_btn_bg, 0, R.string.sleep_alarm);
        getTitleBar().setListener(this);
    }

    @Override
    public void onLeftBtnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onRightBtnClick(View v) {
    }

}
