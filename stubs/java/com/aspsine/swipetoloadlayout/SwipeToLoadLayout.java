// Stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout (not served here): pull to refresh and
// load more around one target view. The target is the child with id "swipe_target" (else the first
// child). Pulling it down from its top starts a refresh, pulling it up from its bottom a load-more; the
// optional children "swipe_refresh_header" / "swipe_load_more_footer" show above / below it meanwhile.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    private static final int IDLE = 0, REFRESHING = 1, LOADING_MORE = 2;

    private View target, header, footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private int status = IDLE;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = child("swipe_refresh_header");
        footer = child("swipe_load_more_footer");
        target = child("swipe_target");
        for (int i = 0; target == null && i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != header && v != footer) target = v;
        }
        showIndicators();
    }

    private View child(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        for (int i = 0; id != 0 && i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) return getChildAt(i);
        }
        return null;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return status == REFRESHING;
    }

    public boolean isLoadingMore() {
        return status == LOADING_MORE;
    }

    /** true starts a refresh (only from rest) and calls the listener; false ends a running one. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (status != IDLE) return;
            setStatus(REFRESHING);
            if (refreshListener != null) refreshListener.onRefresh();
        } else if (status == REFRESHING) {
            setStatus(IDLE);
        }
    }

    /** true starts a load-more (only from rest, when enabled) and calls the listener; false ends it. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (status != IDLE || !loadMoreEnabled) return;
            setStatus(LOADING_MORE);
            if (loadMoreListener != null) loadMoreListener.onLoadMore();
        } else if (status == LOADING_MORE) {
            setStatus(IDLE);
        }
    }

    private void setStatus(int newStatus) {
        status = newStatus;
        showIndicators();
    }

    private void showIndicators() {
        // Header and footer are only shown or hidden by status here, with no sliding, unlike the
        // library, which moves them in step with the dragged target.
        if (header != null) header.setVisibility(status == REFRESHING ? VISIBLE : GONE);
        if (footer != null) footer.setVisibility(status == LOADING_MORE ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (target == null || status != IDLE) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return (dy > touchSlop && !target.canScrollVertically(-1))
                    || (dy < -touchSlop && loadMoreEnabled && !target.canScrollVertically(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (target == null || status != IDLE) return false;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The target follows half the drag while the header stays hidden until release,
                // unlike the library, which reveals the header as the pull goes on.
                target.setTranslationY(dy / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps the target back at once, unlike the library, which scrolls it back
                // with an animation.
                target.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy >= triggerDistance) {
                    setRefreshing(true);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && -dy >= triggerDistance) {
                    setLoadingMore(true);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int rest = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (View v : new View[]{header, footer}) {
            if (v != null && v.getVisibility() != GONE) {
                measureChild(v, widthMeasureSpec, heightMeasureSpec);
                rest -= v.getMeasuredHeight();
            }
        }
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(rest, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (View v : new View[]{header, target, footer}) {
            if (v != null && v.getVisibility() != GONE) {
                v.layout(getPaddingLeft(), top, getPaddingLeft() + v.getMeasuredWidth(), top + v.getMeasuredHeight());
                top += v.getMeasuredHeight();
            }
        }
    }
}
