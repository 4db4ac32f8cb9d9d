/*
 * Binds the playback-speed dialog's views and ties the seek bar to speed as 0.5 plus a tenth of
 * its progress. Dragging sends each new speed to AudioPlayerService and saves the final one on
 * release. applySpeed sets the bar from a given speed or, when the keep-speed toggle is saved on,
 * from the saved speed.
 */
package com.elrinix.app.podcast.ui.player;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.orhanobut.logger.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;

public class SpeedDialogHolder {

    @BindView(R.id.tb_keep_speed)
    ToggleButton tbKeepSpeed;
    @BindView(R.id.sk_bar)
    SeekBar skBar;
    @BindView(R.id.tv_speed_value)
    TextView tvCurSpeed;

    private View rootView;
    private Context context;

    public SpeedDialogHolder(Context context, View rootView) {
        this.rootView = rootView;
        this.context = context;
        ButterKnife.bind(this, rootView);
        skBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example progress 10 gives 0.5 + 1.0 = 1.5x.
                float speedValue = 0.5f + progress / 10.0f;
                tvCurSpeed.setText(speedValue + "x");
                // Only user drags send a speed; applySpeed's setProgress updates the label without
                // changing the player.
                if (fromUser) {
                    AudioPlayerService.setSpeed(speedValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float speedValue = 0.5f + seekBar.getProgress() / 10.0f;
                Logger.d("speed value:%f", speedValue);

                PrefUtils.putFloat(context, "playing_speed_value", speedValue);

            }
        });

        tbKeepSpeed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.d("apply all episodes:%b", isChecked);

                // isPressed is true only during a touch, so the setChecked in applySpeed doesn't
                // write the preference back.
                if (buttonView.isPressed()) {
                    PrefUtils.putBoolean(context, "playing_speed_value_apply_all_episodes", tbKeepSpeed.isChecked());
                }
            }
        });

    }

    public void applySpeed(float speed) {
        //check keep speed
        boolean keepSpeed = PrefUtils.getBoolean(context, "playing_speed_value_apply_all_episodes", false);
        tbKeepSpeed.setChecked(keepSpeed);
        if (keepSpeed) {
            speed = PrefUtils.getFloat(context, "playing_speed_value", 0.5f);
        }

        // Inverse of the bar formula, truncated: 1.5 gives progress 10, while 1.25 gives 7.5 and
        // so progress 7, about 1.2x.
        int proValue = (int) (speed * 10 - 5);

        Logger.d("speed dialog progress = %d", proValue);

        skBar.setProgress(proValue);

    }
}
