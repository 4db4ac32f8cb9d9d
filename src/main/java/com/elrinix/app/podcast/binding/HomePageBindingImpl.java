/*
 * Builds the home-screen binding and wires one view-model click listener onto the drawer menu
 * entries, the avatar and the content area. setViewModel sets bit 0x1, notifies observers of the
 * viewModel property and requests a rebind. executeBindings then reads the listener from the view
 * model and assigns it to each clickable view. invalidateAll uses bit 0x2 to force the same pass
 * without a new view model.
 */
package com.elrinix.app.podcast.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elrinix.app.podcast.BR;
import com.elrinix.app.redcast.R;

public class HomePageBindingImpl extends HomePageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Views found by id take slots 9 to 18. Slots 0 to 8 hold the root and the views carrying
        // binding tags, hence the array size of 19.
        sViewsWithIds.put(R.id.title_bar, 9);
        sViewsWithIds.put(R.id.rv_categories, 10);
        sViewsWithIds.put(R.id.tv_empty_hint, 11);
        sViewsWithIds.put(R.id.pb_loading, 12);
        sViewsWithIds.put(R.id.group_home, 13);
        sViewsWithIds.put(R.id.line0, 14);
        sViewsWithIds.put(R.id.line1, 15);
        sViewsWithIds.put(R.id.line2, 16);
        sViewsWithIds.put(R.id.line3, 17);
        sViewsWithIds.put(R.id.line4, 18);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;

    public HomePageBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private HomePageBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the drawer, is the root. Slot 1 is the inner ConstraintLayout kept privately as
        // rootLayout, and slot 2 is the content area.
        super(bindingComponent, root, 0
            , (android.support.v4.widget.DrawerLayout) bindings[0]
            , (com.elrinix.app.podcast.ui.customized.ListItemMenu) bindings[5]
            , (android.support.constraint.Group) bindings[13]
            , (com.elrinix.app.podcast.ui.customized.ListItemMenu) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (com.elrinix.app.podcast.ui.customized.ListItemMenu) bindings[6]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[18]
            , (android.support.constraint.ConstraintLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[12]
            , (com.elrinix.app.podcast.ui.customized.ListItemMenu) bindings[7]
            , (android.support.v7.widget.RecyclerView) bindings[10]
            , (com.elrinix.app.podcast.ui.customized.ListItemMenu) bindings[8]
            , (com.elrinix.app.podcast.widget.TitleBar) bindings[9]
            , (android.widget.TextView) bindings[11]
            );
        // Clears the tags mapBindings used to locate the bound views. The group, lines, list,
        // title bar, progress bar and hint are not touched here because they were found by id.
        this.drawerLayout.setTag(null);
        this.menuAccount.setTag(null);
        this.menuDownloads.setTag(null);
        this.avatarImage.setTag(null);
        this.menuHistory.setTag(null);
        this.contentLayout.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.menuFavorites.setTag(null);
        this.menuLogout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with the full-rebind bit, so the first pass
                // applies the listener even before any view model is set.
                mDirtyFlags = 0x2L;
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
        if (BR.viewModel == variableId) {
            setViewModel((com.elrinix.app.podcast.ui.newhome.HomePageVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.elrinix.app.podcast.ui.newhome.HomePageVM viewModel) {
        this.viewModel = viewModel;
        // Bit 0x1 records that the view model changed. The lock keeps this update consistent with
        // executeBindings, which reads and clears the flags under the same monitor.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property observers of this binding that viewModel changed, then schedules
        // executeBindings.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a change arriving during the pass sets
        // fresh bits and triggers another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elrinix.app.podcast.ui.newhome.HomePageVM viewModel = this.viewModel;
        android.view.View.OnClickListener viewModelClickListener = null;

        // 0x3 covers both a new view model (0x1) and a full rebind (0x2). For example, after
        // setViewModel(vm) the flags are 0x1, and 0x1 & 0x3 = 0x1, so the listener is read and
        // applied.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null view model the listener stays null, so the next block removes click
                // handling from all seven views.
                if (viewModel != null) {
                    // read viewModel::clickListener
                    viewModelClickListener = viewModel.getClickListener();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The same listener object goes to each view below.
            this.menuAccount.setOnClickListener(viewModelClickListener);
            this.menuDownloads.setOnClickListener(viewModelClickListener);
            this.avatarImage.setOnClickListener(viewModelClickListener);
            this.menuHistory.setOnClickListener(viewModelClickListener);
            this.contentLayout.setOnClickListener(viewModelClickListener);
            this.menuFavorites.setOnClickListener(viewModelClickListener);
            this.menuLogout.setOnClickListener(viewModelClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
