/*
 * Walks the folder tree one directory at a time. open makes a directory current, shows its path
 * and refills the shared names list with its visible subfolders, sorted, plus a leading ".." entry
 * when the directory has a parent. Taps on the list call open with the parent or the chosen child,
 * and the button hands back the current path. open depends on tvPath and the adapter, so it must
 * run after both exist, which is why onCreate calls it last.
 */
package com.elrinix.app.podcast.ui.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrinix.app.podcast.base.TitleBarActivity;
import com.elrinix.app.podcast.utils.StorageUtils;
import com.elrinix.app.redcast.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Browses folders from the shared storage root; "Use this folder" returns the current one as the
 * String extra "custom_folder" with RESULT_OK.
 */
public class FileBrowserActivity extends TitleBarActivity {
    private File current;
    /**
     * Backs the adapter directly; open changes it in place and then notifies.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvPath;

    public static void start(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, FileBrowserActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentLayout(R.layout.activity_file_browser);
        getTitleBar().setDisplay(5);
        getTitleBar().init(R.drawable.back_btn_bg, 0, R.string.choose_folder);
        getTitleBar().leftBtn.setOnClickListener(v -> {
            finish();
            applyTransitionAnimation();
        });
        tvPath = findViewById(R.id.tv_current_path);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ListView list = findViewById(R.id.lv_folders);
        list.setAdapter(adapter);
        // Row 0 is "..", the parent folder, when there is one.
        list.setOnItemClickListener((parent, view, position, id) -> open(
                "..".equals(names.get(position)) ? current.getParentFile() : new File(current, names.get(position))));
        findViewById(R.id.btn_use_folder).setOnClickListener(v -> {
            // Returns whichever folder is showing, including the starting root if the user never
            // moved.
            setResult(RESULT_OK, new Intent().putExtra("custom_folder", current.getPath()));
            finish();
            applyTransitionAnimation();
        });
        // Starts at the shared storage root, but the user can still go above it through "..".
        open(new File(StorageUtils.getInternalSdPath()));
    }

    private void open(File dir) {
        current = dir;
        tvPath.setText(dir.getPath());
        names.clear();
        // listFiles returns null when the folder cannot be read; the list then shows only "..", if
        // the folder has a parent.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory() && !f.isHidden()) {
                    names.add(f.getName());
                }
            }
        }
        // Sorting uses String order, so uppercase names come before lowercase ones; ".." is added
        // after the sort so it stays first.
        Collections.sort(names);
        // The filesystem root has no parent, so it gets no ".." row.
        if (dir.getParentFile() != null) {
            names.add(0, "..");
        }
        adapter.notifyDataSetChanged();
    }
}
