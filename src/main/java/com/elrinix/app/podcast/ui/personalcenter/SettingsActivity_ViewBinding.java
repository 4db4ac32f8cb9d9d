/*
 * Connects the views of the settings layout to the fields of SettingsActivity and routes their
 * clicks and check changes to its handler methods. The constructor looks up each id under source,
 * casts it to the field's type and attaches a listener that calls the matching method on target;
 * two rows get only a click listener and no field. Clicks go through DebouncingOnClickListener, so
 * taps that land in quick succession run the handler once. Toggles use plain check-change
 * listeners that fire on every change, including setChecked from code.
 */
package com.elrinix.app.podcast.ui.personalcenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrinix.app.podcast.ui.customized.ListItemMenu;
import com.elrinix.app.redcast.R;

public class SettingsActivity_ViewBinding implements Unbinder {

    /**
     * Runs on the UI thread, with target being the activity and source its root view.
     * findRequiredView throws an exception naming the field or method when an id is missing from
     * the layout, and castView does the same when the view has the wrong type.
     */
    @UiThread
    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        View view;
        // The seek-step row is both stored in a field and wired to open the chooser.
        view = Utils.findRequiredView(source, R.id.lmSeekstep, "field 'lmSeekstep' and method 'lmSeekstep'");
        target.lmSeekstep = Utils.castView(view, R.id.lmSeekstep, "field 'lmSeekstep'", ListItemMenu.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.lmSeekstep(v);
            }
        });
        // Toggles are cast to CompoundButton so a check-change listener can be set; the handler
        // receives the button, which lets it test isPressed.
        view = Utils.findRequiredView(source, R.id.tb_auto_play_next_episode, "field 'lmAutoPlay' and method 'lmAutoPlay'");
        target.lmAutoPlay = Utils.castView(view, R.id.tb_auto_play_next_episode, "field 'lmAutoPlay'", ToggleButton.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.lmAutoPlay(buttonView, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.lmStorageLocation, "field 'lmStorageLocation' and method 'lmStorageLocation'");
        target.lmStorageLocation = Utils.castView(view, R.id.lmStorageLocation, "field 'lmStorageLocation'", ListItemMenu.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.lmStorageLocation(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lm_license_credits, "field 'lmLicense' and method 'licenseAndCredits'");
        target.lmLicense = Utils.castView(view, R.id.lm_license_credits, "field 'lmLicense'", ListItemMenu.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.licenseAndCredits(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lm_private_notice, "field 'lmPrivateNotice' and method 'onPrivateNotice'");
        target.lmPrivateNotice = Utils.castView(view, R.id.lm_private_notice, "field 'lmPrivateNotice'", ListItemMenu.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrivateNotice(v);
            }
        });
        // The divider is only bound, with no listener.
        target.noticeDivider = Utils.findRequiredView(source, R.id.notice_divider, "field 'noticeDivider'");
        view = Utils.findRequiredView(source, R.id.toggle_btn_allow_rotation, "field 'allowScreenRotation' and method 'onAllowRotationChanged'");
        target.allowScreenRotation = Utils.castView(view, R.id.toggle_btn_allow_rotation, "field 'allowScreenRotation'", ToggleButton.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onAllowRotationChanged(buttonView, isChecked);
            }
        });
        // Views that need no listener are looked up and cast in one call.
        target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
        target.btLogout = Utils.findRequiredViewAsType(source, R.id.bt_signup_or_logout, "field 'btLogout'", Button.class);
        // This listener stays only until SettingsActivity.onCreate calls
        // setupDeletePlayedListener, which sets a new one on the same toggle.
        view = Utils.findRequiredView(source, R.id.if_delete_played_btn, "field 'tbIfDelPlayedEpisode' and method 'ifDeletePlayedEpisode'");
        target.tbIfDelPlayedEpisode = Utils.castView(view, R.id.if_delete_played_btn, "field 'tbIfDelPlayedEpisode'", ToggleButton.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.ifDeletePlayedEpisode(buttonView, isChecked);
            }
        });
        // The plus and minus buttons reach changeUnplayedCount through addUnplayed and
        // decUnplayed.
        view = Utils.findRequiredView(source, R.id.incre_unplayed_count_btn, "field 'addUnplayed' and method 'addUnplayed'");
        target.addUnplayed = Utils.castView(view, R.id.incre_unplayed_count_btn, "field 'addUnplayed'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addUnplayed(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.reduce_unplayed_count_btn, "field 'reduceUnplayed' and method 'decUnplayed'");
        target.reduceUnplayed = Utils.castView(view, R.id.reduce_unplayed_count_btn, "field 'reduceUnplayed'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.decUnplayed(v);
            }
        });
        target.tvUnplayedCount = Utils.findRequiredViewAsType(source, R.id.count_unplayed, "field 'tvUnplayedCount'", TextView.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvVersion'", TextView.class);
        // The cellular and notification rows have no field; only their click handlers are wired.
        view = Utils.findRequiredView(source, R.id.lmCellularControl, "method 'lmCellularControl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.lmCellularControl(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lmNewEpisodesNotification, "method 'onNewEpisodesNotification'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNewEpisodesNotification(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
