/*
 * Lists followed podcasts with one notification switch each and keeps every switch mirrored in
 * preferences. onCreate loads the followed list once, seeds the adapter with each podcast's stored
 * state, and shows an empty hint when the list is empty. Toggle changes arrive in
 * onCheckedChanged, which finds the podcast through the toggle's tag. setSwitch is the only write
 * path, shared by the toggle handler and the all-on and all-off buttons, so the stored value and
 * the adapter's state always change together.
 */
package com.elrinix.app.podcast.ui.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrinix.app.podcast.account.PodcastRepository;
import com.elrinix.app.podcast.base.TitleBarActivity;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;

import java.util.ArrayList;
import java.util.List;

/**
 * New-episode notifications per followed podcast, stored under
 * "new_episode_notification_switch_<podcastId>" (default on), which the push handler reads.
 */
public class NotificationSettingsActivity extends TitleBarActivity
        implements CompoundButton.OnCheckedChangeListener {
    /**
     * Prefix only; the podcast id is appended, so podcast 42 uses
     * new_episode_notification_switch_42.
     */
    private static final String KEY = "new_episode_notification_switch_";

    @BindView(R.id.rv_channel_list)
    RecyclerView rvChannelsList;
    @BindView(R.id.tv_empty_hint)
    TextView tvEmptyHint;

    private NotificationSettingsAdapter adapter;
    /**
     * The activity's own list; the same object is handed to the adapter in onCreate.
     */
    private List<Podcast> podcasts = new ArrayList<>();

    public static void start(Activity context) {
        context.startActivity(new Intent(context, NotificationSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentLayout(R.layout.activity_notification_settings);
        ButterKnife.bind(this);
        getTitleBar().setDisplay(5);
        getTitleBar().init(R.drawable.back_btn_bg, 0, R.string.new_episode_notifications);
        getTitleBar().leftBtn.setOnClickListener(v -> {
            finish();
            applyTransitionAnimation();
        });

        // This activity is passed both as the context and as the OnCheckedChangeListener.
        adapter = new NotificationSettingsAdapter(this, this);
        rvChannelsList.setLayoutManager(new LinearLayoutManager(this));
        rvChannelsList.setAdapter(adapter);
        // A null result is treated as an empty list.
        List<Podcast> list = new PodcastRepository().getFollowingPodcasts();
        if (list != null) {
            podcasts.addAll(list);
        }
        for (Podcast podcast : podcasts) {
            // States are given to the adapter before the list, using the same default of true as
            // the stored key.
            adapter.updateChecked(podcast, PrefUtils.getBoolean(this, KEY + podcast.getId(), true));
        }
        adapter.setPodcasts(podcasts);
        tvEmptyHint.setVisibility(podcasts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The toggle's tag is the podcast id; rebinding a row with its stored state writes nothing. */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String id = (String) buttonView.getTag();
        // The default here must match the one used in onCreate; otherwise a podcast with no stored
        // key would be written on its first bind.
        if (PrefUtils.getBoolean(this, KEY + id, true) == isChecked) {
            return;
        }
        // Every podcast with a matching id is updated; the loop has no early exit.
        for (Podcast podcast : podcasts) {
            if (podcast.getId().equals(id)) {
                setSwitch(podcast, isChecked);
            }
        }
    }

    private void setSwitch(Podcast podcast, boolean on) {
        // Preferences are written before the adapter is updated, so if the update fires the
        // listener again, it finds the value already stored and returns early.
        PrefUtils.putBoolean(this, KEY + podcast.getId(), on);
        adapter.updateChecked(podcast, on);
    }

    @OnClick(R.id.tv_all_on)
    public void onAllOn(View view) {
        // Writes every podcast, even those already on, and updates the adapter one podcast at a
        // time.
        for (Podcast podcast : podcasts) {
            setSwitch(podcast, true);
        }
    }

    @OnClick(R.id.tv_all_off)
    public void onAllOff(View view) {
        for (Podcast podcast : podcasts) {
            setSwitch(podcast, false);
        }
    }
}
