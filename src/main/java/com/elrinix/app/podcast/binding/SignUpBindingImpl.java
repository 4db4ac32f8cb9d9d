/*
 * Binds the sign-up screen's email and password inputs to the SignUpVm's observable fields in both
 * directions. From view model to view: setViewModel sets 0x4, and executeBindings reads each
 * field, registers it in its local slot so that later sets reach onFieldChange, and writes the
 * text. From view to view model: the first pass attaches a text watcher to each input, and every
 * edit is written back into the matching field. Both directions go through the same two fields, so
 * either side can change first.
 */
package com.elrinix.app.podcast.binding;

import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elrinix.app.podcast.BR;
import com.elrinix.app.podcast.ui.signup.SignUpVm;
import com.elrinix.app.redcast.R;

/**
 * mDirtyFlags bits: 0x1 email field, 0x2 password field, 0x4 view model, 0x8 full invalidation.
 */
public class SignUpBindingImpl extends SignUpBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.btn_sign_up, 3);
        sViewsWithIds.put(R.id.title_bar, 4);
        sViewsWithIds.put(R.id.iv_logo, 5);
        sViewsWithIds.put(R.id.tv_logo, 6);
        sViewsWithIds.put(R.id.pb_loading, 7);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;
    // Inverse Binding Event Handlers
    private InverseBindingListener emailinputandroidTextAttrChanged = new InverseBindingListener() {
        // Runs on each text change of emailInput once the watcher is attached. With no view model,
        // or a null email field, the edit is dropped.
        @Override
        public void onChange() {
            // write the edited text back into viewModel.email
            String emailText = TextViewBindingAdapter.getTextString(emailInput);
            // The view model is read at each edit rather than captured, so one set later still
            // receives edits made from then on.
            SignUpVm viewModel = SignUpBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<String> viewModelEmail = viewModel.getEmail();
                if (viewModelEmail != null) {
                    viewModelEmail.set(emailText);
                }
            }
        }
    };
    /**
     * Edits made before a view model is set, or while getPassword returns null, are not stored
     * anywhere.
     */
    private InverseBindingListener passwordinputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // write the edited text back into viewModel.password
            String passwordText = TextViewBindingAdapter.getTextString(passwordInput);
            SignUpVm viewModel = SignUpBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<String> viewModelPassword = viewModel.getPassword();
                if (viewModelPassword != null) {
                    viewModelPassword.set(passwordText);
                }
            }
        }
    };

    public SignUpBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: 0 to 2 from tagged views and 3 to 7 from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SignUpBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 local fields are the observable slots handled in onFieldChange: 0 email, 1 password.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[3]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[7]
            , (com.elrinix.app.podcast.widget.TitleBar) bindings[4]
            , (android.widget.TextView) bindings[6]
            );
        this.emailInput.setTag(null);
        this.passwordInput.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites pending bits with 0x8 only. That bit passes the 0xd, 0xe and 0x8
                // tests, so every block in executeBindings runs.
                mDirtyFlags = 0x8L;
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
        // Any other id returns false without changing anything.
        if (BR.viewModel == variableId) {
            setViewModel((com.elrinix.app.podcast.ui.signup.SignUpVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.elrinix.app.podcast.ui.signup.SignUpVm viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers are the ones passed to updateRegistration in executeBindings. An
        // unknown slot returns false, which means no rebind.
        switch (localFieldId) {
            case 0 :
                return onEmailChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onPasswordChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onEmailChanged(android.databinding.ObservableField<java.lang.String> SignUpVmEmail, int fieldId) {
        // Only BR._all, the id an ObservableField reports when set, marks the input dirty.
        // Returning true asks the base class for a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onPasswordChanged(android.databinding.ObservableField<java.lang.String> SignUpVmPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Bits are taken and cleared under the lock, so a change that arrives during the pass
            // is kept for the next one.
            mDirtyFlags = 0;
        }
        com.elrinix.app.podcast.ui.signup.SignUpVm viewModel = this.viewModel;
        java.lang.String emailGet = null;
        java.lang.String passwordGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelEmail = null;
        android.databinding.ObservableField<java.lang.String> viewModelPassword = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd means the email field, the view model, or a full refresh. For example, after
            // only setViewModel (0x4), both this block and the password block run, because 0xe
            // also contains 0x4.
            if ((dirtyFlags & 0xdL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.email
                            viewModelEmail = viewModel.getEmail();
                        }
                        // This is called even when viewModelEmail is null, which drops the
                        // listener from the previous field when the view model changes or is
                        // cleared.
                        updateRegistration(0, viewModelEmail);


                        // A missing view model or field leaves emailGet null, which is still
                        // written to the input below.
                        if (viewModelEmail != null) {
                            // read viewModel.email.get()
                            emailGet = viewModelEmail.get();
                        }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.password
                            viewModelPassword = viewModel.getPassword();
                        }
                        // Slot 1 matches case 1 in onFieldChange. A set on the password field
                        // therefore dirties only bit 0x2, and only the password input is
                        // rewritten.
                        updateRegistration(1, viewModelPassword);


                        if (viewModelPassword != null) {
                            // read viewModel.password.get()
                            passwordGet = viewModelPassword.get();
                        }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged. An
            // edit stored by the listener and read back here therefore does not reset the input or
            // loop.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.emailInput, emailGet);
        }
        // The watchers are attached only on a full refresh (0x8), which is the constructor's first
        // pass or a later invalidateAll. The three null callbacks mean only the inverse listener
        // is notified.
        if ((dirtyFlags & 0x8L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailInput, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailinputandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordInput, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordinputandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.passwordInput, passwordGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.email
        flag 1 (0x2L): viewModel.password
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
