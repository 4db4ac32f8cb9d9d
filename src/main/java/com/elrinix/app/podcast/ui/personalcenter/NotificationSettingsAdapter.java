/*
 * A RecyclerView adapter that lists podcasts, each with a logo, title and notify toggle.
 * setPodcasts replaces the rows, and each row's toggle is restored from checkedStates, a map keyed
 * by podcast id that updateChecked writes. One listener handles every row's toggle, and the
 * podcast id stored in the toggle's tag tells it which podcast changed.
 */
package com.elrinix.app.podcast.ui.personalcenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.utils.ImageLoader;
import com.elrinix.app.redcast.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationSettingsAdapter extends RecyclerView.Adapter<NotificationSettingsAdapter.ViewHolder> {

  /**
   * The adapter's own list; setPodcasts copies into it rather than keeping the caller's list.
   */
  private List<Podcast> podcasts = new ArrayList<>();
  /**
   * Never cleared, so states outlive setPodcasts; a podcast with no entry keeps whatever checked
   * state its toggle view already has.
   */
  private Map<String, Boolean> checkedStates = new HashMap<>();
  private Context context;
  private LayoutInflater inflater;
  private CompoundButton.OnCheckedChangeListener checkedListener;

  public NotificationSettingsAdapter(Context context, CompoundButton.OnCheckedChangeListener listener) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    checkedListener = listener;
  }

  /**
   * Stores the state, then redraws only the first row whose id matches. For rows [A, B, C],
   * updateChecked(B, true) calls notifyItemChanged(1). An id not in the list is still stored and
   * applied once that podcast is bound.
   */
  public void updateChecked(Podcast podcast, boolean checked) {
    checkedStates.put(podcast.getId(), checked);
    for (int i = 0; i < podcasts.size(); i++) {
      if (podcasts.get(i).getId().equals(podcast.getId())) {
        notifyItemChanged(i);
        break;
      }
    }
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    holder.bind(podcasts.get(position));
  }

  public void setPodcasts(List<Podcast> podcasts) {
    // A null or empty list is ignored, so the rows shown before stay on screen.
    if (podcasts != null && podcasts.size() > 0) {
      this.podcasts.clear();
      this.podcasts.addAll(podcasts);
      notifyDataSetChanged();
    }
  }

  @Override
  public int getItemCount() {
    return podcasts.size();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView adds the row to parent itself.
    View itemView = inflater.inflate(R.layout.notification_settings_item_layout, parent, false);
    return new ViewHolder(itemView);
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_podcast_logo)
    ImageView ivPdcLogo;
    @BindView(R.id.tv_podcast_title)
    TextView tvPdcTitle;
    @BindView(R.id.tb_notify)
    ToggleButton tbNotify;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void bind(Podcast podcast) {
      ImageLoader.load(context, podcast.getLogo(), ivPdcLogo);
      tvPdcTitle.setText(podcast.getTitle());
      // The tag carries the podcast id so the one shared listener can tell which podcast was
      // toggled. It is set first, so a recycled row's setChecked below reports this podcast.
      tbNotify.setTag(podcast.getId());
      if (checkedStates.get(podcast.getId()) != null) {
        tbNotify.setChecked(checkedStates.get(podcast.getId()));
      }
      // Attached after setChecked, so on a holder's first bind the stored state is applied without
      // calling the listener.
      tbNotify.setOnCheckedChangeListener(checkedListener);
    }
  }
}
