/*
 * Builds the channel-list binding from the inflated view tree and keeps the click listeners of the
 * three drawer items in step with navHandler. The constructor maps ten slots, passes the named
 * views to the base class and keeps the three drawer items itself. setNavHandler sets a dirty bit
 * and requests a rebind, and executeBindings later reads the handler's click listener and sets it
 * on all three items. mDirtyFlags is guarded by this object's lock.
 */
package com.elrinix.app.podcast.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elrinix.app.podcast.BR;
import com.elrinix.app.redcast.R;

public class ActivityChannelsBindingImpl extends ActivityChannelsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view found by id to its slot in the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 0 is the tagged drawer layout and slots 1 to 3 the tagged drawer items.
        sViewsWithIds.put(R.id.title_bar, 4);
        sViewsWithIds.put(R.id.rv_podcasts, 5);
        sViewsWithIds.put(R.id.tv_empty_hint, 6);
        sViewsWithIds.put(R.id.loading_view, 7);
        sViewsWithIds.put(R.id.list_item_menu, 8);
        sViewsWithIds.put(R.id.footer_view, 9);
    }
    // views
    @NonNull
    private final android.view.View likeMenu;
    @NonNull
    private final android.view.View playhistoryMenu;
    @NonNull
    private final android.view.View settingsMenu;

    public ActivityChannelsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots, 0 to 9, covering the tagged views and the six found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityChannelsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v4.widget.DrawerLayout) bindings[0]
            , (com.elrinix.app.podcast.widget.TitleBar) bindings[4]
            , (android.support.v7.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ProgressBar) bindings[7]
            , (com.elrinix.app.podcast.ui.customized.ListItemMenu) bindings[8]
            , (android.view.View) bindings[9]
            );
        // The tags used to find views during mapping are cleared once the references are held.
        this.drawerLayout.setTag(null);
        this.likeMenu = (android.view.View) bindings[1];
        this.likeMenu.setTag(null);
        this.playhistoryMenu = (android.view.View) bindings[2];
        this.playhistoryMenu.setTag(null);
        this.settingsMenu = (android.view.View) bindings[3];
        this.settingsMenu.setTag(null);
        setRootTag(root);
        // Starts the first pass, which applies whatever navHandler has been set by then.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means everything is dirty. executeBindings tests 0x3, so this bit and
                // the navHandler bit 0x1 both lead to a full re-apply.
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
        // Only navHandler belongs to this layout; any other id returns false, so callers know it
        // was not taken.
        if (BR.navHandler == variableId) {
            setNavHandler((com.elrinix.app.podcast.ui.home.ChannelsNavHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNavHandler(@Nullable com.elrinix.app.podcast.ui.home.ChannelsNavHandler navHandler) {
        this.navHandler = navHandler;
        synchronized(this) {
            // Bit 0x1 marks that navHandler changed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.navHandler);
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
            dirtyFlags = mDirtyFlags;
            // Flags are read and cleared under the lock, so a setter call after this point sets a
            // fresh bit and gets its own pass.
            mDirtyFlags = 0;
        }
        com.elrinix.app.podcast.ui.home.ChannelsNavHandler navHandler = this.navHandler;
        android.view.View.OnClickListener navHandlerClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With no handler the listener stays null, and the items lose their click
                // listener.
                if (navHandler != null) {
                    // read navHandler::clickListener
                    navHandlerClickListener = navHandler.getClickListener();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.likeMenu.setOnClickListener(navHandlerClickListener);
            this.playhistoryMenu.setOnClickListener(navHandlerClickListener);
            this.settingsMenu.setOnClickListener(navHandlerClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): navHandler
        flag 1 (0x2L): null
    flag mapping end*/
}
