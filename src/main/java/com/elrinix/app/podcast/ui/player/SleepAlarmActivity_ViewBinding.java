/*
 * Finds rv_time_list in the source view and assigns it, checked as a ListView, to the activity's
 * lvTime field; a missing or mistyped view makes the lookup throw.
 */
package com.elrinix.app.podcast.ui.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrinix.app.redcast.R;

public class SleepAlarmActivity_ViewBinding implements Unbinder {
  @UiThread
  public SleepAlarmActivity_ViewBinding(SleepAlarmActivity target, View source) {
    target.lvTime = Utils.findRequiredViewAsType(source, R.id.rv_time_list, "field 'lvTime'", ListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
  }
}
