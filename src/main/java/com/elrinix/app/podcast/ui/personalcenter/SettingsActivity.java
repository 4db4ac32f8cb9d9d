/*
 * Settings screen that loads stored preferences into its views, writes each user change back
 * through PrefUtils, and opens sub-screens for seek step, storage, cellular, notification and
 * license options. onCreate binds the views, reads preferences with loadSettings, renders them
 * with refreshViews, then installs the delete-played and logout listeners and registers for the
 * login broadcast and EventBus; onDestroy undoes both registrations. loadSettings fills the fields
 * that refreshViews renders, so it must run first. Toggle handlers skip changes not made by a
 * press, so the setChecked calls in refreshViews do not write back. A SettingChangedEvent sets
 * needsRefresh, which makes onResume reload and redraw.
 */
package com.elrinix.app.podcast.ui.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.orhanobut.logger.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.elrinix.app.podcast.base.TitleBarActivity;
import com.elrinix.app.podcast.event.ScreenRotationEvent;
import com.elrinix.app.podcast.event.SettingChangedEvent;
import com.elrinix.app.podcast.ui.customized.ListItemMenu;
import com.elrinix.app.podcast.ui.home.LogoutActivity;
import com.elrinix.app.podcast.ui.home.PreLoginActivity;
import com.elrinix.app.podcast.ui.license.LicenseActivity;
import com.elrinix.app.podcast.utils.DeviceUtils;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.podcast.utils.StorageUtils;
import com.elrinix.app.podcast.widget.TitleBar;
import com.elrinix.app.redcast.R;

import stats.report.core.ActivityStatsReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends TitleBarActivity {

    @BindView(R.id.lmSeekstep)
    ListItemMenu lmSeekstep;

    @BindView(R.id.tb_auto_play_next_episode)
    ToggleButton lmAutoPlay;

    @BindView(R.id.lmStorageLocation)
    ListItemMenu lmStorageLocation;

    @BindView(R.id.lm_license_credits)
    ListItemMenu lmLicense;

    @BindView(R.id.lm_private_notice)
    ListItemMenu lmPrivateNotice;

    @BindView(R.id.notice_divider)
    View noticeDivider;

    @BindView(R.id.toggle_btn_allow_rotation)
    ToggleButton allowScreenRotation;

    @BindView(R.id.tv_account)
    TextView tvAccount;

    @BindView(R.id.bt_signup_or_logout)
    Button btLogout;

    @BindView(R.id.if_delete_played_btn)
    ToggleButton tbIfDelPlayedEpisode;

    @BindView(R.id.incre_unplayed_count_btn)
    ImageButton addUnplayed;

    @BindView(R.id.reduce_unplayed_count_btn)
    ImageButton reduceUnplayed;

    @BindView(R.id.count_unplayed)
    TextView tvUnplayedCount;

    /**
     * Position of seekbyValue within seekbyValues; it picks the displayed entry and is the
     * preselected row when the seek-step chooser opens.
     */
    private int seekbyIndex;
    private boolean autoPlayNext;
    private int seekbyValue;
    private boolean allowAutoDownload;
    private boolean allowRotation;
    private int storageType;
    private boolean externalAvailable;
    private boolean internalAvailable;
    private int[] seekbyValues;
    String accountName;
    private boolean deletePlayedEpisodes;
    private int keepUnplayedCount;

    @BindView(R.id.tv_app_version)
    TextView tvVersion;

    private boolean needsRefresh = false;

    /**
     * Format for the keep-count label; with keepUnplayedCount 3 it renders Keep 3 Auto-downloads.
     */
    private String keepUnplayedFormat = "Keep %d Auto-downloads";
    /**
     * Closes this screen when the action registered in registerLoginReceiver arrives; it stays
     * registered from onCreate until onDestroy.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("in SettingsActivity page, receive login broadcast.");
            SettingsActivity.this.finish();
        }
    };

    /**
     * Moves the keep count one step up or down, stores it under keep_unplayed_count_key, then
     * redraws the label, so the stored value and the text stay in step.
     */
    private void changeUnplayedCount(boolean increase) {
        int newCount;
        if (increase) {
            if (keepUnplayedCount + 1 <= Integer.MAX_VALUE) {
                newCount = keepUnplayedCount + 1;
            } else {
                return;
            }
        } else {
            // The count never drops below zero: pressing minus at 0 returns before anything is
            // stored or redrawn, while at 1 it becomes 0.
            if (keepUnplayedCount - 1 >= 0) {
                newCount = keepUnplayedCount - 1;
            } else {
                return;
            }
        }

        keepUnplayedCount = newCount;
        PrefUtils.putInt(this, "keep_unplayed_count_key", keepUnplayedCount);
        tvUnplayedCount.setText(String.format(keepUnplayedFormat, keepUnplayedCount));
    }

    @OnClick(R.id.incre_unplayed_count_btn)
    public void addUnplayed(View view) {
        changeUnplayedCount(true);
    }


    @OnClick(R.id.reduce_unplayed_count_btn)
    public void decUnplayed(View view) {
        changeUnplayedCount(false);
    }

    @OnCheckedChanged(R.id.if_delete_played_btn)
    public void ifDeletePlayedEpisode(CompoundButton buttonView, boolean isChecked) {
        // Only presses count; a setChecked call from code, such as in refreshViews, leaves the
        // stored preference untouched.
        if (!buttonView.isPressed()) {
            return;
        }

        deletePlayedEpisodes = isChecked;
        PrefUtils.putBoolean(this, "if_del_played_episode", deletePlayedEpisodes);
    }

    private void setupLogoutButton() {
        btLogout.setText(R.string.logout);
        // Clears the stored account and reports the logout before choosing the next screen: if the
        // logged-in flag is still set, the logout screen opens and the flag is cleared, otherwise
        // the pre-login screen opens.
        btLogout.setOnClickListener(view -> {
            initAppState();

            PrefUtils.clearAccount(this);
            ActivityStatsReporter.reportLogout(this);
            if (PrefUtils.isLoggedIn()) {
                LogoutActivity.Companion.start(this);
                PrefUtils.setLoggedIn(false);
            } else {
                startActivity(new Intent(this, PreLoginActivity.class));
            }

        });
    }

    /**
     * Reads the chosen storage type and whether the internal and external paths are usable;
     * refreshViews uses storageType and externalAvailable to label the storage row.
     */
    private void loadStorageInfo() {
        storageType = PrefUtils.getStorageType();
        String internalSdPath = StorageUtils.getInternalSdPath();
        String externalSdPath = StorageUtils.getExternalSdPath();

        Logger.d("===internalSdPath== %s", internalSdPath);
        Logger.d("===externalSdPath== %s", externalSdPath);

        internalAvailable = StorageUtils.isAvailable(internalSdPath);
        externalAvailable = StorageUtils.isAvailable(externalSdPath);
        Logger.d("===internalAvailabel== %b", internalAvailable);
        Logger.d("===externalAvailabel== %b", externalAvailable);
    }

    private void setupTitleBar() {
        getTitleBar().setDisplay(5);
        getTitleBar().init(R.drawable.back_btn_bg, 0, R.string.settings);
        // The back button closes the screen with the transition animation; the right button does
        // nothing.
        getTitleBar().setListener(new TitleBar.TitleClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
                applyTransitionAnimation();
            }

            @Override
            public void onRightBtnClick(View v) {

            }
        });
    }

    /**
     * Sets a listener directly on the toggle, replacing the one attached at bind time; this one
     * has no isPressed check, so it stores every change, including ones made with setChecked.
     */
    private void setupDeletePlayedListener() {
        tbIfDelPlayedEpisode.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            deletePlayedEpisodes = isChecked;
            PrefUtils.putBoolean(this, "if_del_played_episode", deletePlayedEpisodes);
        });
    }

    /**
     * Reads every stored setting into the fields, with defaults when a key is absent: auto-play
     * on, auto-download on, rotation off, delete-played on and a keep count of 3.
     */
    private void loadSettings() {
        accountName = PrefUtils.getAccount(this);
        autoPlayNext = PrefUtils.getBoolean(this, "autoplay_next_settings_key", true);
        seekbyValue = PrefUtils.getSeekbyValue(this);
        allowAutoDownload = PrefUtils.getBoolean(this, "auto_download_new_episodes", true);
        allowRotation = PrefUtils.getBoolean(this, "allow_screen_rotation", false);
        loadStorageInfo();
        deletePlayedEpisodes = PrefUtils.getBoolean(this, "if_del_played_episode", true);
        keepUnplayedCount = PrefUtils.getInt(this, "keep_unplayed_count_key", 3);

        Logger.d("curAutoplay = %b", autoPlayNext);
        Logger.d("curSeekby = %d", seekbyValue);
        Logger.d("allowAutoDownload = %b", allowAutoDownload);
        Logger.d("allowRotation = %b", allowRotation);
    }

    /**
     * Pushes the fields into the views and reads nothing back from them, so the fields must be
     * loaded first.
     */
    private void refreshViews() {
        tvAccount.setText(accountName);
        allowScreenRotation.setChecked(allowRotation);

        lmAutoPlay.setChecked(autoPlayNext);

        // Storage types above 1 show the actual download path; otherwise type 0, or any type when
        // no external storage is usable, shows Internal, and the rest show SD card. For example,
        // type 1 with externalAvailable false shows Internal.
        if (storageType > 1) {
            String path = StorageUtils.getDownloadPath();
            Logger.d("download path = %s", path);
            lmStorageLocation.setMenuInfo(path);
        } else {
            if (storageType == 0 || !externalAvailable) {
                lmStorageLocation.setMenuInfo("Internal");
            } else {
                lmStorageLocation.setMenuInfo("SD card");
            }
        }

        seekbyValues = getResources().getIntArray(R.array.seekby_values);
        // The seek value is read fresh from preferences here rather than taken from the field.
        seekbyValue = PrefUtils.getSeekbyValue(this);

        // Finds the position whose value equals the stored seek value; the entries array is
        // indexed by the same position. If none matches, seekbyIndex keeps its previous value,
        // which is 0 on first display, so the first entry is shown.
        for (int i = 0; i < seekbyValues.length; i++) {
            if (seekbyValue == seekbyValues[i]) {
                seekbyIndex = i;
                break;
            }
        }

        lmSeekstep.setMenuInfo(getResources().getStringArray(R.array.seekby_entries)[seekbyIndex]);

        // Builds the label v 1.0.0 (build 100).
        StringBuilder version = new StringBuilder();
        version.append("v ").append("1.0.0").append(" (build ").append(100).append("")
                .append(")");

        tbIfDelPlayedEpisode.setChecked(deletePlayedEpisodes);
        tvUnplayedCount.setText(String.format(keepUnplayedFormat, keepUnplayedCount));

        tvVersion.setText(version.toString());
    }

    @OnClick(R.id.lmCellularControl)
    public void lmCellularControl(View view) {
        CellularControlSettingsActivity.start(this);
    }

    @OnClick(R.id.lmNewEpisodesNotification)
    public void onNewEpisodesNotification(View view) {
        NotificationSettingsActivity.start(this);
    }

    @OnClick(R.id.lmSeekstep)
    public void lmSeekstep(View view) {
        // Opens the chooser with the seek entries and the current index preselected.
        ChooseSettingsItemActivity.start(this, R.array.seekby_entries, seekbyIndex, getString(R.string.seek_by), 0);
    }

    @OnCheckedChanged(R.id.tb_auto_play_next_episode)
    public void lmAutoPlay(CompoundButton buttonView, boolean isChecked) {
        // Ignores changes made from code, as in ifDeletePlayedEpisode.
        if (!buttonView.isPressed()) {
            return;
        }

        autoPlayNext = isChecked;
        PrefUtils.putBoolean(this, "autoplay_next_settings_key", autoPlayNext);
    }

    @OnCheckedChanged(R.id.toggle_btn_allow_rotation)
    public void onAllowRotationChanged(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }

        allowRotation = isChecked;
        PrefUtils.putBoolean(this, "allow_screen_rotation", isChecked);

        // Posts the new setting; this activity is subscribed too, so its ScreenRotationEvent
        // handler applies the orientation here as well.
        EventBus.getDefault().post(new ScreenRotationEvent(isChecked));
    }

    @OnClick(R.id.lmStorageLocation)
    public void lmStorageLocation(View view) {
        // Request code 500 is matched in onActivityResult to reload the storage label.
        SelectStorageActivity.launch(this, 500);
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful storage selection refreshes; a cancelled one keeps the current label.
        if (500 == requestCode) {
            if (RESULT_OK == resultCode) {
                Logger.d("REQUEST_STORAGE==");
                storageType = PrefUtils.getStorageType();
                refreshViews();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.lm_license_credits)
    public void licenseAndCredits(View view) {
        LicenseActivity.Companion.start(this);
    }

    @OnClick(R.id.lm_private_notice)
    public void onPrivateNotice(View view) {
        // Opens the privacy notice in whatever app handles a view intent for this web address.
        Uri u = Uri.parse("https://www.company.example/us/en/footerlinks1/privacy.html?icid=bottom_privacy");
        Intent privacyIntent = new Intent(Intent.ACTION_VIEW, u);
        startActivity(privacyIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentLayout(R.layout.activity_settings_new);
        // Views must be bound before the setup steps below, because each of them touches bound
        // fields.
        ButterKnife.bind(this);

        setupTitleBar();
        loadSettings();

        refreshViews();

        // Installed after refreshViews, so the setChecked call there does not reach this listener
        // on first display.
        setupDeletePlayedListener();

        setupLogoutButton();

        registerLoginReceiver();

        // Both this and the receiver registration are undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SettingChangedEvent event) {
        // Only marks that a refresh is needed; the reload happens in onResume, when the screen is
        // shown again.
        Logger.d("onEventMainThread\u00a3\u00bain settings");
        needsRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScreenRotationEvent event) {
        Logger.d("ScreenRotationEvent");
        DeviceUtils.applyOrientation(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needsRefresh is not cleared here, so once it is set, every later resume reloads and
        // redraws.
        if (needsRefresh) {
            loadSettings();
            refreshViews();
        }
    }

    /**
     * Listens for the login action, so a login elsewhere closes this screen.
     */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elrinix.login.broadcast");
        registerReceiver(loginReceiver, filter);
    }
}
