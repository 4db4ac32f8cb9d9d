/*
 * Fills CategoryActivity's view fields and its column count from the activity's root view. All
 * work happens in the constructor, on the UI thread, and no listeners are attached here.
 */
package com.elrinix.app.podcast.ui.home;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrinix.app.podcast.ui.customized.ListItemMenu;
import com.elrinix.app.podcast.widget.TitleBar;
import com.elrinix.app.redcast.R;

public class CategoryActivity_ViewBinding implements Unbinder {
    @UiThread
    public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
        // Each view lookup is required and typed. A layout without one of these ids, or with the
        // wrong view type, fails binding instead of leaving the field null.
        target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.lmSuggestTopic = Utils.findRequiredViewAsType(source, R.id.lmSuggestTopic, "field 'lmSuggestTopic'", ListItemMenu.class);
        // The divider is used only as a plain View, so it is found without a cast.
        target.lmSuggestTopicDivider = Utils.findRequiredView(source, R.id.lmSuggestTopicDivider, "field 'lmSuggestTopicDivider'");
        target.tvEmptyHint = Utils.findRequiredViewAsType(source, R.id.tv_empty_hint, "field 'tvEmptyHint'", TextView.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ContentLoadingProgressBar.class);
        target.rvCate = Utils.findRequiredViewAsType(source, R.id.rv_cate, "field 'rvCate'", RecyclerView.class);
        // @BindInt has no view to find, so the value comes from the resources of the source view's
        // context. Different configurations can therefore supply different column counts.
        Context context = source.getContext();
        target.columnCount = context.getResources().getInteger(R.integer.category_column_count);
    }

    @Override
    public void unbind() {
    }
}
