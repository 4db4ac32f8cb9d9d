/*
 * Holds the close button, episode title, publish-time and description text views and the scroll
 * view of one layout. DescriptionPopViewHolder_ViewBinding fills these fields from a root view and
 * sends the close button's clicks to close().
 */
package com.elrinix.app.podcast.ui.holder;

import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrinix.app.redcast.R;

public class DescriptionPopViewHolder {
    @BindView(R.id.ib_close_button)
    ImageButton btnClose;
    @BindView(R.id.tv_episode_title)
    TextView tvEpiTitle;
    @BindView(R.id.tv_pub_time)
    TextView tvPubTime;
    @BindView(R.id.tv_episode_description)
    TextView tvDesc;
    @BindView(R.id.scrollview)
    public ScrollView scrollview;

    @OnClick(R.id.ib_close_button)
    public void close() {
    }
}
