/*
 * A compound menu row that inflates its own child layout into itself and configures it from two
 * framework attributes read in the constructor. Callers then change the info text, icon and
 * divider height through the setters.
 */
package com.elrinix.app.podcast.ui.customized;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinix.app.redcast.R;

/**
 * A menu row: icon, title and info text, with a divider below. In a layout, android:src gives
 * the icon and android:text the title.
 */
public class ListItemMenu extends LinearLayout {
    /**
     * Order matters: index 0 is read as the icon resource and index 1 as the title, matching the
     * reads in the constructor.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private final ImageView icon;
    private final TextView info;
    private final View divider;

    public ListItemMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true puts the layout's children directly under this LinearLayout, which is
        // why the findViewById calls on this view find them.
        LayoutInflater.from(context).inflate(R.layout.list_item_menu, this, true);
        icon = (ImageView) findViewById(R.id.list_item_menu_icon);
        info = (TextView) findViewById(R.id.list_item_menu_info);
        divider = findViewById(R.id.list_item_menu_divider);
        // Missing attributes fall back: no src gives resource 0, which hides the icon, and no text
        // gives a null title.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        setMenuIcon(a.getResourceId(0, 0));
        ((TextView) findViewById(R.id.list_item_menu_title)).setText(a.getText(1));
        // Returns the TypedArray to its pool, so it must not be read after this call.
        a.recycle();
    }

    public void setMenuInfo(String text) {
        info.setText(text);
    }

    /** 0 hides the icon. */
    public void setMenuIcon(int resId) {
        icon.setImageResource(resId);
        icon.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public void setDividerHeight(int px) {
        // Changing the existing params in place takes effect only after requestLayout. The divider
        // has params because it was inflated into this parent.
        divider.getLayoutParams().height = px;
        divider.requestLayout();
    }
}
