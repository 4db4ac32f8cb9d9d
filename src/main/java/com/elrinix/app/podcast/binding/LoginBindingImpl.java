/*
 * Two-way binds the login form to a LoginViewModel. executeBindings pushes the view model's
 * username, password and loading values into the inputs and progress bar, and its two click
 * listeners onto the button and sign-up link. Text watchers, attached on a full rebind, write
 * edits back through the two inverse listeners. The three observable fields are registered in
 * local slots 0 to 2. A change in any of them sets its own dirty bit, so the next pass touches
 * only the views that depend on it.
 */
package com.elrinix.app.podcast.binding;

import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elrinix.app.podcast.ui.home.LoginViewModel;
import com.elrinix.app.podcast.BR;
import com.elrinix.app.redcast.R;

public class LoginBindingImpl extends LoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 6 to 8 are found by id; slots 1 to 5 come from binding tags and slot 0 is the
        // root, which gives 9 slots.
        sViewsWithIds.put(R.id.title_bar, 6);
        sViewsWithIds.put(R.id.iv_logo, 7);
        sViewsWithIds.put(R.id.tv_logo, 8);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;
    // Inverse Binding Event Handlers
    private InverseBindingListener usernameinputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // write the edited text back into viewModel.username
            String usernameText = TextViewBindingAdapter.getTextString(usernameInput);
            // The view model is read when the edit happens, so text always goes to the model set
            // at that moment. With no view model, or a null username field, the edit is dropped.
            LoginViewModel viewModel = LoginBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<String> viewModelUsername = viewModel.getUsername();
                if (viewModelUsername != null) {
                    // Setting the field reports a change to this binding, which queues a rebind
                    // that calls setText with the same text. The adapter leaves the view alone
                    // when the text is unchanged, so the write-back does not loop.
                    viewModelUsername.set(usernameText);
                }
            }
        }
    };
    private InverseBindingListener passwordinputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // write the edited text back into viewModel.password
            String passwordText = TextViewBindingAdapter.getTextString(passwordInput);
            // Behaves like the username listener: a missing view model or password field drops the
            // edit.
            LoginViewModel viewModel = LoginBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<String> viewModelPassword = viewModel.getPassword();
                if (viewModelPassword != null) {
                    viewModelPassword.set(passwordText);
                }
            }
        }
    };

    public LoginBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LoginBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 reserves three observable slots, matching the indexes later given to
        // updateRegistration and switched on in onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[3]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ProgressBar) bindings[5]
            , (com.elrinix.app.podcast.widget.TitleBar) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the tags that located these views, then tags the root with this binding.
        this.loginButton.setTag(null);
        this.usernameInput.setTag(null);
        this.passwordInput.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar.setTag(null);
        this.signUpLink.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit. It alone attaches the text watchers, and every mask
                // in executeBindings includes it, so a full pass refreshes every view.
                mDirtyFlags = 0x10L;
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
            setViewModel((com.elrinix.app.podcast.ui.home.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.elrinix.app.podcast.ui.home.LoginViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x8 marks a new view model. Every value mask in executeBindings includes 0x8, so
            // each view is refreshed from the new model. The watchers are not reattached because
            // they look up the view model when they fire.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is loading, 1 is password, 2 is
        // username. Any other slot returns false and queues nothing.
        switch (localFieldId) {
            case 0 :
                return onLoadingChanged((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onPasswordChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onUsernameChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onLoadingChanged(android.databinding.ObservableField<java.lang.Boolean> LoginViewModelLoading, int fieldId) {
        // fieldId 0 is the whole-object change id that ObservableField.set reports. Returning true
        // tells the base class to schedule a rebind; other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onPasswordChanged(android.databinding.ObservableField<java.lang.String> LoginViewModelPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onUsernameChanged(android.databinding.ObservableField<java.lang.String> LoginViewModelUsername, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change arriving mid-pass sets new bits for
            // the next pass instead of being erased.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean loadingGet = null;
        int loadingViewVISIBLEViewGONE = 0;
        android.view.View.OnClickListener viewModelLoginClickListener = null;
        java.lang.String passwordGet = null;
        com.elrinix.app.podcast.ui.home.LoginViewModel viewModel = this.viewModel;
        java.lang.String usernameGet = null;
        android.databinding.ObservableField<java.lang.Boolean> viewModelLoading = null;
        android.view.View.OnClickListener viewModelTogglePasswordListener = null;
        boolean loadingGetJavaLangBooleanFalse = false;
        android.databinding.ObservableField<java.lang.String> viewModelPassword = null;
        android.databinding.ObservableField<java.lang.String> viewModelUsername = null;

        // 0x1f is the union of bits 0x1 to 0x10. If none is set, no value is read and the later
        // masks also fail.
        if ((dirtyFlags & 0x1fL) != 0) {


            // The listeners depend only on the view model itself, so only 0x8 or the full bit 0x10
            // rereads them.
            if ((dirtyFlags & 0x18L) != 0) {



                    if (viewModel != null) {
                        // read viewModel::loginClickListener
                        viewModelLoginClickListener = viewModel.getLoginClickListener();
                        // read viewModel::togglePasswordListener
                        viewModelTogglePasswordListener = viewModel.getTogglePasswordListener();
                    }
            }
            // 0x1c is username 0x4 plus view model 0x8 plus full 0x10. For example, typing sets
            // 0x4, and 0x4 & 0x1c = 0x4 rereads the username, while 0x4 & 0x1a = 0 leaves the
            // password untouched.
            if ((dirtyFlags & 0x1cL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.username
                            viewModelUsername = viewModel.getUsername();
                        }
                        // Re-registering slot 2 moves change tracking to the view model's current
                        // username field and drops the old one; when the field is null, tracking
                        // is removed.
                        updateRegistration(2, viewModelUsername);


                        if (viewModelUsername != null) {
                            // read viewModel.username.get()
                            usernameGet = viewModelUsername.get();
                        }
            }
            if ((dirtyFlags & 0x19L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.loading
                            viewModelLoading = viewModel.getLoading();
                        }
                        // Slot 0 tracks the loading field, so a later set on it sets bit 0x1
                        // through onLoadingChanged.
                        updateRegistration(0, viewModelLoading);


                        // If the field or its value is null, safeUnbox below yields false, so the
                        // progress bar ends up GONE.
                        if (viewModelLoading != null) {
                            // read viewModel.loading.get()
                            loadingGet = viewModelLoading.get();
                        }


                        // read safeUnbox(viewModel.loading.get())
                        loadingGetJavaLangBooleanFalse = ViewDataBinding.safeUnbox(loadingGet);
                    if((dirtyFlags & 0x19L) != 0) {
                        if(loadingGetJavaLangBooleanFalse) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                    }


                    // read safeUnbox(viewModel.loading.get()) ? View.VISIBLE : View.GONE
                    loadingViewVISIBLEViewGONE = (loadingGetJavaLangBooleanFalse) ? android.view.View.VISIBLE : android.view.View.GONE;
                }
            if ((dirtyFlags & 0x1aL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.password
                            viewModelPassword = viewModel.getPassword();
                        }
                        // Slot 1 tracks the password field the same way slot 2 tracks the
                        // username.
                        updateRegistration(1, viewModelPassword);


                        if (viewModelPassword != null) {
                            // read viewModel.password.get()
                            passwordGet = viewModelPassword.get();
                        }
            }
        }
        // The login button gets the login listener and the sign-up link gets the toggle-password
        // listener. Both become null, removing click handling, when no view model is set.
        if ((dirtyFlags & 0x18L) != 0) {

            this.loginButton.setOnClickListener(viewModelLoginClickListener);
            this.signUpLink.setOnClickListener(viewModelTogglePasswordListener);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // usernameGet is null when the view model or its username field is missing.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.usernameInput, usernameGet);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Runs only on a full rebind, that is from the constructor or a later invalidateAll.
            // The watchers feed the inverse listeners, which resolve the view model when they
            // fire, so a later setViewModel needs no new watcher.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.usernameInput, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, usernameinputandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordInput, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordinputandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.passwordInput, passwordGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // VISIBLE while loading is true and GONE otherwise, so the hidden bar takes no layout
            // space.
            this.progressBar.setVisibility(loadingViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
