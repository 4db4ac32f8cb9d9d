/*
 * Two-way binds the forgotten-password screen to ForgetPwdVM. On a binding pass, the view model's
 * email goes into the field and its two click listeners go onto the back and submit buttons. In
 * the other direction, the text watcher installed on a full pass calls
 * emailinputandroidTextAttrChanged on each edit, which writes the field's text back with setEmail.
 * setViewModel sets bit 0x1 and requests a rebind, and mDirtyFlags is guarded by this object's
 * lock.
 */
package com.elrinix.app.podcast.binding;

import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elrinix.app.podcast.BR;
import com.elrinix.app.podcast.ui.forgetpwd.ForgetPwdVM;
import com.elrinix.app.redcast.R;

public class ActivityForgetPwdBindingImpl extends ActivityForgetPwdBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.pb_loading, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.ImageView backButton;
    @NonNull
    private final android.widget.EditText emailInput;
    @NonNull
    private final android.widget.Button submitButton;
    // Inverse Binding Event Handlers
    private InverseBindingListener emailinputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // write the edited text back into viewModel.email
            String emailText = TextViewBindingAdapter.getTextString(emailInput);
            // The view model is read at edit time, so edits made before setViewModel, or after it
            // is set to null, are dropped.
            ForgetPwdVM viewModel = ActivityForgetPwdBindingImpl.this.viewModel;
            if (viewModel != null) {
                viewModel.setEmail(emailText);
            }
        }
    };

    public ActivityForgetPwdBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: 0 to 3 from tagged views and 4 from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityForgetPwdBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[4]
            );
        // Slots 0 to 3 are the tagged root, back button, email field and submit button; their tags
        // are cleared once the references are held.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.backButton = (android.widget.ImageView) bindings[1];
        this.backButton.setTag(null);
        this.emailInput = (android.widget.EditText) bindings[2];
        this.emailInput.setTag(null);
        this.submitButton = (android.widget.Button) bindings[3];
        this.submitButton.setTag(null);
        setRootTag(root);
        // Queues the first pass, which also installs the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit. It alone triggers the text watcher install, while
                // 0x3 covers the value bindings.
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
        // Only viewModel is accepted; other ids return false.
        if (BR.viewModel == variableId) {
            setViewModel((com.elrinix.app.podcast.ui.forgetpwd.ForgetPwdVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.elrinix.app.podcast.ui.forgetpwd.ForgetPwdVM viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x1 means the view model changed, so the value bindings run again but the
            // watcher is not added again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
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
            // Read and cleared under the lock; a later setter call sets a new bit and schedules
            // another pass.
            mDirtyFlags = 0;
        }
        com.elrinix.app.podcast.ui.forgetpwd.ForgetPwdVM viewModel = this.viewModel;
        android.view.View.OnClickListener viewModelClickListener = null;
        android.view.View.OnClickListener viewModelNavClickListener = null;
        java.lang.String viewModelEmail = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null view model leaves all three values null, which clears the field and both
                // click listeners.
                if (viewModel != null) {
                    // read viewModel::clickListener
                    viewModelClickListener = viewModel.getClickListener();
                    // read viewModel::navClickListener
                    viewModelNavClickListener = viewModel.getNavClickListener();
                    // read viewModel.email
                    viewModelEmail = viewModel.getEmail();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.backButton.setOnClickListener(viewModelNavClickListener);
            // setText returns early when the field already shows this text, so writing back an
            // edit does not reset the cursor or start a loop.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.emailInput, viewModelEmail);
            this.submitButton.setOnClickListener(viewModelClickListener);
        }
        // Runs only when the full-refresh bit is set, as after invalidateAll, so the watcher is
        // not added again on every view model change.
        if ((dirtyFlags & 0x2L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailInput, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailinputandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
