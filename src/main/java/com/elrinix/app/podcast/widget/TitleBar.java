/*
 * Inflates a three-part bar into itself and decides each part's visibility in one private method,
 * update, from two pieces of state: the bit mask set by setDisplay and the right icon stored by
 * init. Both setters store their input and then call update, so the bar reflects the latest call.
 * setListener forwards both button clicks to one listener.
 */
package com.elrinix.app.podcast.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrinix.app.redcast.R;

/**
 * The screens' title bar: a left button, a centred title and a right button.
 * setDisplay flags: 1 shows the left button, 2 the right button, 4 the title; a right icon given
 * to init also shows the right button.
 */
public class TitleBar extends RelativeLayout {

    public interface TitleClickListener {
        void onLeftBtnClick(View v);

        void onRightBtnClick(View v);
    }

    public final View leftBtn;
    private final ImageView leftIcon;
    private final ImageView rightBtn;
    private final TextView titleView;
    private int flags;
    private int rightIconRes;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this bar makes the inflated children its own, which lets the findViewById
        // calls below resolve them.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
        leftIcon = (ImageView) findViewById(R.id.title_bar_left);
        leftBtn = leftIcon;
        rightBtn = (ImageView) findViewById(R.id.title_bar_right);
        titleView = (TextView) findViewById(R.id.title_bar_text);
        // A background given in the XML is kept; only a bar without one gets the default colour.
        if (getBackground() == null) {
            setBackgroundResource(R.color.title_bar_bg);
        }
        titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
        // flags and rightIconRes are still 0 here, so all three parts start INVISIBLE until
        // setDisplay or init runs.
        update();
    }

    public void setDisplay(int flags) {
        // The mask replaces the previous one. For example, setDisplay(5) shows the left button and
        // the title, and hides the right button unless init stored a nonzero right icon.
        this.flags = flags;
        update();
    }

    /** A resource of 0 leaves that part empty. */
    public void init(int leftDrawableRes, int rightIconRes, int titleStringRes) {
        leftIcon.setImageResource(leftDrawableRes);
        this.rightIconRes = rightIconRes;
        rightBtn.setImageResource(rightIconRes);
        // A title of 0 keeps the text already shown instead of clearing it.
        if (titleStringRes != 0) {
            titleView.setText(titleStringRes);
        }
        update();
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setListener(final TitleClickListener listener) {
        leftBtn.setOnClickListener(v -> listener.onLeftBtnClick(v));
        rightBtn.setOnClickListener(v -> listener.onRightBtnClick(v));
    }

    private void update() {
        leftBtn.setVisibility((flags & 1) != 0 ? VISIBLE : INVISIBLE);
        // INVISIBLE rather than GONE, so a hidden part still takes its room in the layout.
        rightBtn.setVisibility((flags & 2) != 0 || rightIconRes != 0 ? VISIBLE : INVISIBLE);
        titleView.setVisibility((flags & 4) != 0 ? VISIBLE : INVISIBLE);
    }
}
