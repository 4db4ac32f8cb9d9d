/*
 * Lets the user choose where downloads go: internal storage, external storage or a custom folder
 * picked in FileBrowserActivity. After the write-storage permission is confirmed, loadStorageState
 * reads the saved choice and probes both storage paths. refreshStorageView then fits that choice
 * to what is available, saves it and shows the download path. Row taps and the folder browser's
 * result change storageIndex and refresh again, and every way out returns RESULT_OK to the caller.
 */
package com.elrinix.app.podcast.ui.personalcenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrinix.app.podcast.base.TitleBarActivity;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.podcast.utils.StorageUtils;
import com.elrinix.app.podcast.widget.TitleBar;
import com.elrinix.app.redcast.R;

public class SelectStorageActivity extends TitleBarActivity {

    @BindView(R.id.tv_external_storage)
    TextView tvExternalStorage;

    @BindView(R.id.tv_internal_storage)
    TextView tvInternalStorage;

    @BindView(R.id.iv_external_checked)
    ImageView ivExternalStorage;

    @BindView(R.id.iv_internal_checked)
    ImageView ivInternalStorage;

    @BindView(R.id.btn_choose_storage)
    Button btnChooseStorage;

    @BindView(R.id.tv_current_storage)
    TextView tvCurStorage;

    @BindView(R.id.tv_sd_card_limit)
    TextView tvSdcardLimit;

    /**
     * Text color for a storage row that is neither selected nor available.
     */
    @BindColor(R.color.disabled_text_color)
    int disableColor;

    @BindColor(R.color.enabled_text_color)
    int enableColor;


    /**
     * Set by loadStorageState; read by the row views and by the tap handlers, which ignore taps on
     * unavailable storage.
     */
    private boolean internalAvailable;
    private boolean externalAvailable;

    /**
     * Loaded from PrefUtils and written back on every refresh, after being corrected for
     * availability.
     */
    private int storageIndex;

    /**
     * The caller receives requestCode in its onActivityResult with RESULT_OK and no data when this
     * screen closes.
     */
    public static void launch(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, SelectStorageActivity.class), requestCode);
    }

    /**
     * A selected row shows its tick in the enabled color; an unselected row hides the tick and is
     * greyed only when external storage is unavailable.
     */
    private void updateExternalStorageView(boolean checked) {
        if (checked) {
            ivExternalStorage.setVisibility(View.VISIBLE);
            tvExternalStorage.setTextColor(enableColor);
        } else {
            ivExternalStorage.setVisibility(View.GONE);
            if (!externalAvailable) {
                tvExternalStorage.setTextColor(disableColor);
            } else {
                tvExternalStorage.setTextColor(enableColor);
            }
        }
    }

    /**
     * Same rule as the external row, using internalAvailable.
     */
    private void updateInternalStorageView(boolean checked) {
        if (checked) {
            ivInternalStorage.setVisibility(View.VISIBLE);
            tvInternalStorage.setTextColor(enableColor);
        } else {
            ivInternalStorage.setVisibility(View.GONE);
            if (!internalAvailable) {
                tvInternalStorage.setTextColor(disableColor);
            } else {
                tvInternalStorage.setTextColor(enableColor);
            }
        }
    }

    /**
     * Shows either the choose-folder button or the limit notice, never both. refreshStorageView
     * passes false only when external storage ends up selected, so a custom folder can be chosen
     * from the internal and custom selections.
     */
    private void updateSdCardLimitView(boolean sdCardAvailable) {
        if (sdCardAvailable) {
            tvSdcardLimit.setVisibility(View.GONE);
            btnChooseStorage.setVisibility(View.VISIBLE);
        } else {
            tvSdcardLimit.setVisibility(View.VISIBLE);
            btnChooseStorage.setVisibility(View.GONE);
        }
    }


    /**
     * Only reads state; the views change only when refreshStorageView runs afterwards.
     */
    private void loadStorageState() {
        storageIndex = PrefUtils.getStorageType();
        String internalSdPath = StorageUtils.getInternalSdPath();
        String externalSdPath = StorageUtils.getExternalSdPath();
        Logger.d("===internalSdPath==" + internalSdPath);
        Logger.d("===externalSdPath==" + externalSdPath);
        Logger.d("===curIndex==" + storageIndex);
        internalAvailable = StorageUtils.isAvailable(internalSdPath);
        externalAvailable = StorageUtils.isAvailable(externalSdPath);
        Logger.d("===internalAvailabel==" + internalAvailable);
        Logger.d("===externalAvailabel==" + externalAvailable);
    }


    private void setupTitleBar() {
        getTitleBar().setDisplay(1 << 2 | 1);
        getTitleBar().init(R.drawable.back_btn_bg, 0, R.string.storage_loacation);
        getTitleBar().setListener(new TitleBar.TitleClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                // Leaves the same way as onBackPressed.
                setResult(RESULT_OK);
                finish();
                applyTransitionAnimation();
            }

            @Override
            public void onRightBtnClick(View v) {

            }
        });
    }

    // storageIndex: 0 = internal, 1 = external, 2 = custom folder
    private void refreshStorageView() {
        // A custom folder wins whatever is available: neither row is ticked and the choose button
        // stays visible.
        if (storageIndex == 2) {
            updateInternalStorageView(false);
            updateExternalStorageView(false);
            updateSdCardLimitView(true);
        } else if (externalAvailable && internalAvailable) {
            if (storageIndex == 0) {
                updateInternalStorageView(true);
                updateExternalStorageView(false);
                updateSdCardLimitView(true);
            } else if (storageIndex == 1) {
                updateInternalStorageView(false);
                updateExternalStorageView(true);
                updateSdCardLimitView(false);
            }
        } else if (!internalAvailable) {
            storageIndex = 1;
            updateInternalStorageView(false);
            updateExternalStorageView(true);
            updateSdCardLimitView(false);
        } else {
            storageIndex = 0;
            updateInternalStorageView(true);
            updateExternalStorageView(false);
            updateSdCardLimitView(true);
        }
        // Saved before getDownloadPath is read, and that path is what the screen reports as the
        // current location.
        PrefUtils.setStorageIndex(storageIndex);
        String downloadPath = StorageUtils.getDownloadPath();
        Logger.d("downloadpath = " + downloadPath);
        tvCurStorage.setText(downloadPath);
    }

    /**
     * Request code passed to FileBrowserActivity and matched in onActivityResult.
     */
    private int folderRequestCode = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply from the folder browser is handled here; data is read without a
        // null check, so it must be present.
        if (requestCode == folderRequestCode && resultCode == RESULT_OK) {
            String selectedFolder = data.getStringExtra("custom_folder");
            Logger.d("selected folder = " + selectedFolder);
            // Index 2 and the folder are saved before refreshing, so refreshStorageView takes the
            // custom-folder branch and shows the new path.
            storageIndex = 2;
            PrefUtils.setStorageIndex(storageIndex);
            PrefUtils.putString(this, "downloads_location", selectedFolder);
            refreshStorageView();
        }

        // Runs for every result, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The result carries no data, so the caller learns the choice only from what was saved in
        // preferences.
        setResult(RESULT_OK);
        finish();
        applyTransitionAnimation();
    }

    @OnClick(R.id.btn_choose_storage)
    public void onChoose(View v) {
        Logger.d("on choose");
        FileBrowserActivity.start(this, folderRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentLayout(R.layout.activity_select_storage);
        ButterKnife.bind(this);
        setupTitleBar();
        // On API 23 and up, a denied write permission is requested with code 200 and onCreate
        // returns early. Storage state is then loaded only in onRequestPermissionsResult, and the
        // views keep their layout defaults until then.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED) {
                Logger.d("need request READ/WRITE_EXTERNAL_STORAGE permission!");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        200);
                return;
            } else {
                Logger.d("NO need request WRITE_EXTERNAL_STORAGE permission!");
            }
        }
        loadStorageState();
        refreshStorageView();
    }

    @OnClick(R.id.ll_external)
    public void onExternal(View v) {
        Logger.d("on external");
        // A tap on an unavailable row does nothing.
        if (externalAvailable) {
            storageIndex = 1;
            PrefUtils.setStorageIndex(storageIndex);
            refreshStorageView();
        }
    }

    @OnClick(R.id.ll_internal)
    public void onInternal(View v) {
        Logger.d("on internal");
        if (internalAvailable) {
            storageIndex = 0;
            PrefUtils.setStorageIndex(storageIndex);
            refreshStorageView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // If the request is refused, or grantResults is empty because it was cancelled, storage
        // state is never loaded.
        if (requestCode == 200) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadStorageState();
                refreshStorageView();
            }
        }
    }

}
