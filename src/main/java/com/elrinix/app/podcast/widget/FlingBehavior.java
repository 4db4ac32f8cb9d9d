package com.elrinix.app.podcast.widget;

import android.support.design.widget.AppBarLayout;

/**
 * The podcast page's app-bar behavior. Support 28's AppBarLayout.Behavior already hands a list
 * fling on to the app bar, so nothing is overridden.
 */
public class FlingBehavior extends AppBarLayout.Behavior {
}
