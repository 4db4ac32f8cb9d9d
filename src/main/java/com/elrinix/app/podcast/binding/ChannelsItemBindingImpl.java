/*
 * Fills a channel row from a Podcast and a download count. Each setter stores its value, ORs its
 * bit into mDirtyFlags and requests a rebind. executeBindings later takes the bits under the lock,
 * clears them, and updates only the views whose inputs changed, so the podcast views and the badge
 * refresh independently. The constructor finds the five views by their tags and ends with
 * invalidateAll, so the first pass writes every view even before any variable is set.
 */
package com.elrinix.app.podcast.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elrinix.app.podcast.BR;
import com.elrinix.app.podcast.ui.home.BindingAdapters;

/**
 * mDirtyFlags bits: 0x1 podcast, 0x2 downloadCount, 0x4 full invalidation.
 */
public class ChannelsItemBindingImpl extends ChannelsItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.ImageView logoImage;
    @NonNull
    private final android.widget.TextView titleText;
    @NonNull
    private final android.widget.TextView updateTimeText;

    public ChannelsItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills five slots: 0 root layout, 1 logo, 2 title, 3 update time, 4 badge. No
        // view is found by id alone, so both lookup tables are null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ChannelsItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Each view's tag is cleared once it has been found, which frees the tag; setRootTag then
        // ties the root view to this binding.
        this.rootLayout.setTag(null);
        this.logoImage = (android.widget.ImageView) bindings[1];
        this.logoImage.setTag(null);
        this.titleText = (android.widget.TextView) bindings[2];
        this.titleText.setTag(null);
        this.updateTimeText = (android.widget.TextView) bindings[3];
        this.updateTimeText.setTag(null);
        this.downloadBadge.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending bits are replaced. 0x4 alone passes
                // both the 0x5 and the 0x6 tests in executeBindings, so every view is rewritten.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.podcast == variableId) {
            setPodcast((com.elrinix.app.podcast.model.Podcast) variable);
        }
        else if (BR.downloadCount == variableId) {
            // The value is cast to Integer and then unboxed for the int setter, so a null here
            // throws NullPointerException.
            setDownloadCount((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPodcast(@Nullable com.elrinix.app.podcast.model.Podcast podcast) {
        this.podcast = podcast;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.podcast);
        super.requestRebind();
    }

    @Override
    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.downloadCount);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock, so a bit set by a setter during the
            // pass survives for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elrinix.app.podcast.model.Podcast podcast = this.podcast;
        java.lang.String podcastLogo = null;
        java.lang.String podcastTitle = null;
        long podcastLastUpdateTime = 0;
        java.lang.String downloadCountString = null;

        // 0x7 matches any bit. Values whose bits are clear stay null or 0, which is harmless
        // because the writes below test the same masks.
        if ((dirtyFlags & 0x7L) != 0) {


            // 0x5 means the podcast changed or a full refresh is due. A null podcast leaves logo
            // and title null and the time 0, and these are still passed to the views below.
            if ((dirtyFlags & 0x5L) != 0) {

                    if (podcast != null) {
                        // read podcast.logo
                        podcastLogo = podcast.getLogo();
                        // read podcast.title
                        podcastTitle = podcast.getTitle();
                        // read podcast.last_update_time
                        podcastLastUpdateTime = podcast.getLast_update_time();
                    }
            }
            // 0x6 means downloadCount changed or a full refresh is due. For example, a count of 3
            // becomes the text "3".
            if ((dirtyFlags & 0x6L) != 0) {

                    // read String.valueOf(downloadCount)
                    downloadCountString = java.lang.String.valueOf(downloadCount);
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            BindingAdapters.loadImage(this.logoImage, podcastLogo);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, podcastTitle);
            BindingAdapters.bindDateTime(this.updateTimeText, podcastLastUpdateTime);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.downloadBadge, downloadCountString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): podcast
        flag 1 (0x2L): downloadCount
        flag 2 (0x4L): null
    flag mapping end*/
}
