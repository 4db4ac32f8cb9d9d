/*
 * Walks the settings screens and checks two things: each control writes the preference that
 * PrefUtils, AppUtils and StorageUtils read back, and the screens show the stored values. tap
 * imitates a finger press. openSettings reaches SettingsActivity through the channel list's drawer
 * item and returns its controller, so a test can pause and resume it. Screens started from one
 * another are launched separately, so their activity results are passed back by hand with
 * receiveResult, in the order a user would return through them.
 */
package com.elrinix.app.podcast;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.personalcenter.CellularControlSettingsActivity;
import com.elrinix.app.podcast.ui.personalcenter.ChooseSettingsItemActivity;
import com.elrinix.app.podcast.ui.personalcenter.FileBrowserActivity;
import com.elrinix.app.podcast.ui.personalcenter.SelectStorageActivity;
import com.elrinix.app.podcast.ui.personalcenter.SettingsActivity;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.podcast.utils.StorageUtils;
import com.elrinix.app.redcast.R;
import java.io.File;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 28 and 30: each setting is saved where the app reads it; the storage choice sets the download path. */
public class SettingsTest extends AppTest {

    /**
     * A finger's tap: the view is pressed while it handles the click (the toggles check it), and
     * time passes after it (ButterKnife ignores a second click until its re-enable task has run).
     */
    private static void tap(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        idle(10);
    }

    /** Settings as the user opens it: the drawer item of the channel list. */
    private ActivityController<SettingsActivity> openSettings() {
        signIn();
        ChannelsActivity channels = launch(ChannelsActivity.class);
        idle(100);
        tap(channels.findViewById(R.id.settings_menu));
        Intent next = nextActivity();
        // Fails here if the drawer item opens anything but SettingsActivity.
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return launchController(SettingsActivity.class, next);
    }

    @Test
    public void eachSettingIsSavedAndTakesEffect() {
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        assertTrue(shows(settings.findViewById(R.id.tv_account), EMAIL));

        tap(settings.findViewById(R.id.lmSeekstep));
        ChooseSettingsItemActivity chooser = launch(ChooseSettingsItemActivity.class, nextActivity());
        ListView items = chooser.findViewById(R.id.lv_items);
        // The chooser's first row is the 10-second step, which is saved as 10000 milliseconds.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        // The settings screen is paused and resumed, as it would be after the chooser closes, and
        // its label is checked only after that.
        controller.pause().resume();
        assertEquals(10000, PrefUtils.getSeekbyValue(app));
        assertTrue(shows(settings.findViewById(R.id.lmSeekstep), "10 seconds"));

        tap(settings.findViewById(R.id.tb_auto_play_next_episode));
        // The default passed to getBoolean is true, so a false result can only come from the
        // toggle's write.
        assertFalse(PrefUtils.getBoolean(app, "autoplay_next_settings_key", true));

        // Rotation stays locked to portrait until the allow-rotation toggle is pressed; the toggle
        // lifts the lock to unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, settings.getRequestedOrientation());
        tap(settings.findViewById(R.id.toggle_btn_allow_rotation));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, settings.getRequestedOrientation());

        tap(settings.findViewById(R.id.incre_unplayed_count_btn));
        // One increment from the default of 3 gives 4. The same default is passed to getInt, so a
        // value that was never saved would read 3 and fail.
        assertTrue(shows(settings.findViewById(R.id.count_unplayed), "Keep 4 Auto-downloads"));
        assertEquals(4, PrefUtils.getInt(app, "keep_unplayed_count_key", 3));

        assertFalse(AppUtils.isNetAllowed(app)); // the stand-in device is on mobile data
        tap(settings.findViewById(R.id.lmCellularControl));
        CellularControlSettingsActivity cellular = launch(CellularControlSettingsActivity.class, nextActivity());
        // Allowing cellular downloads is what makes the network count as allowed on this device.
        tap(cellular.findViewById(R.id.tb_cellular_download));
        assertTrue(AppUtils.isNetAllowed(app));

        // The screen opened again shows what was saved.
        SettingsActivity again = launch(SettingsActivity.class);
        assertTrue(shows(again.findViewById(R.id.lmSeekstep), "10 seconds"));
        assertFalse(((android.widget.CompoundButton) again.findViewById(R.id.tb_auto_play_next_episode)).isChecked());
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.toggle_btn_allow_rotation)).isChecked());
        assertTrue(shows(again.findViewById(R.id.count_unplayed), "Keep 4 Auto-downloads"));
    }

    @Test
    public void keptDownloadCountStopsAtZero() {
        // Launched directly, without signing in; the count starts from its default of 3.
        SettingsActivity settings = launch(SettingsActivity.class);
        for (int i = 0; i < 5; i++) {
            // Five decrements from 3 give 2, 1 and 0, and the count then stays at 0, so it never
            // goes negative.
            tap(settings.findViewById(R.id.reduce_unplayed_count_btn));
        }
        assertTrue(shows(settings.findViewById(R.id.count_unplayed), "Keep 0 Auto-downloads"));
        assertEquals(0, PrefUtils.getInt(app, "keep_unplayed_count_key", 3));
    }

    @Test
    public void folderChosenInTheBrowserBecomesTheDownloadPath() {
        // The permission is granted so the storage screens may browse external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        File folder = new File(root, "Podcasts");
        // mkdirs returning true shows the folder did not exist before this test.
        assertTrue(folder.mkdirs());
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        assertTrue(shows(settings.findViewById(R.id.lmStorageLocation), "Internal"));

        tap(settings.findViewById(R.id.lmStorageLocation));
        Intent selectIntent = nextActivity();
        SelectStorageActivity select = launch(SelectStorageActivity.class, selectIntent);
        // Before any choice, the current storage is the app's folder, PbConf.ELRINIX_DIR, under
        // the external storage root.
        assertEquals(new File(root, PbConf.ELRINIX_DIR).getPath(), text(select, R.id.tv_current_storage));

        tap(select.findViewById(R.id.btn_choose_storage));
        Intent browserIntent = nextActivity();
        FileBrowserActivity browser = launch(FileBrowserActivity.class, browserIntent);
        ListView folders = browser.findViewById(R.id.lv_folders);
        // The folder's row is found by name in the adapter, because the list order depends on what
        // the storage root holds.
        int at = ((android.widget.ArrayAdapter<String>) folders.getAdapter()).getPosition("Podcasts");
        folders.performItemClick(folders.getAdapter().getView(at, null, folders), at, 0);
        assertEquals(folder.getPath(), text(browser, R.id.tv_current_path));
        tap(browser.findViewById(R.id.btn_use_folder));
        ShadowActivity shownBrowser = shadowOf(browser);
        // The browser's result is passed to the select screen by hand, keyed by the intent that
        // started the browser, because the two screens were launched separately.
        shadowOf(select).receiveResult(browserIntent, shownBrowser.getResultCode(), shownBrowser.getResultIntent());
        assertEquals(folder.getPath(), text(select, R.id.tv_current_storage));

        // Going back makes the select screen set its own result, and settings receives it the same
        // way.
        select.onBackPressed();
        shadowOf(settings).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertTrue(shows(settings.findViewById(R.id.lmStorageLocation), folder.getPath()));
        // The chosen folder is shown on the settings row and is also returned as the download
        // path.
        assertEquals(folder.getPath(), StorageUtils.getDownloadPath());
    }

    @Test
    public void sdCardIsIgnoredWhenThereIsNone() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrefUtils.setStorageIndex(1); // a card chosen before, now gone: internal is shown and saved
        SelectStorageActivity select = launch(SelectStorageActivity.class);
        tap(select.findViewById(R.id.ll_external));
        // Tapping the external card when there is none leaves storage type 0 (internal), and the
        // two checkmarks agree with that.
        assertEquals(0, PrefUtils.getStorageType());
        assertEquals(View.VISIBLE, select.findViewById(R.id.iv_internal_checked).getVisibility());
        assertEquals(View.GONE, select.findViewById(R.id.iv_external_checked).getVisibility());
    }

    private static String text(android.app.Activity activity, int id) {
        // Returns a TextView's text as a String so it can be compared with assertEquals.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
