/*
 * Binds an account-form layout to an AccountForm view model in both directions. It writes the
 * model's strings and flags into edit texts and ShSwitchView switches, copies user edits back into
 * the model through inverse listeners, and routes clicks and switch toggles to model methods.
 * Pending work lives in the mDirtyFlags bitmask, which is guarded by synchronized(this).
 * setViewModel, property-change notifications and invalidateAll set bits and request a rebind;
 * executeBindings takes and clears the bits, then reads and writes only the values whose bits were
 * set. The constructor must finish mapping views and building callbacks before its closing
 * invalidateAll, because that first pass installs every listener.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fvbox.lib.R;

/**
 * Implements both callback interfaces so that the listener objects built in the constructor, each
 * created with this binding and a numeric source id, end up in onItemClick or onSwitchChanged,
 * where the id selects the view-model action.
 */
public class AddNewAccountBinding extends AddNewAccountBindingBase implements SwitchChangeListener.SwitchListener, IdClickListener.ClickCallback  {

    /**
     * The layout has no included sub-layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to slots in the 31-entry bindings array. Slots 21 to 30 are found
     * through these ids, and mapBindings fills slots 0 to 20 from the binding markers on the views
     * themselves.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 21 becomes the RelativeLayout passed to the base constructor; each slot number here
        // must match the cast that reads it in the private constructor.
        sViewsWithIds.put(R.id.title, 21);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.title_tv, 22);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.tv_colon, 23);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.ll_port, 24);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.serverCertAlias, 25);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.crt_separator, 26);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.certRight, 27);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.ssl_agreement_tv, 28);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.sslRight, 29);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.swhXsigmRel, 30);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout headerLayout;
    /**
     * The views from here down are held by this class instead of the base. Each is cast from a
     * fixed slot in the private constructor, so a layout edit that changes a view's type in that
     * slot fails there with ClassCastException.
     */
    @NonNull
    private final android.widget.LinearLayout serverLayout;
    @NonNull
    private final android.widget.EditText usernameEdit;
    @NonNull
    private final android.widget.RelativeLayout portLayout;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final android.widget.RelativeLayout domainLayout;
    @NonNull
    private final net.zenlevik.isecsp.portal.ShSwitchView sslSwitch;
    @NonNull
    private final net.zenlevik.isecsp.portal.ShSwitchView certSwitch;
    @NonNull
    private final net.zenlevik.isecsp.portal.ShSwitchView proxySwitch;
    @NonNull
    private final net.zenlevik.isecsp.portal.ShSwitchView vpnSwitch;
    @NonNull
    private final android.widget.LinearLayout passwordLayout;
    @NonNull
    private final android.widget.EditText passwordEdit;
    // variables
    @Nullable
    private final net.zenlevik.isecsp.portal.ShSwitchView.OnCheckChangeListener mCallback27;
    /**
     * Callback objects are created once in the constructor and are final. executeBindings attaches
     * the same instances again on each full invalidation.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback24;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    @Nullable
    private final net.zenlevik.isecsp.portal.ShSwitchView.OnCheckChangeListener mCallback28;
    @Nullable
    private final net.zenlevik.isecsp.portal.ShSwitchView.OnCheckChangeListener mCallback29;
    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener accountInputListener = new androidx.databinding.InverseBindingListener() {
        // Runs when titleEdit's text changes. The current text is read back and stored through
        // setTitle. While no view model is set, the edit is simply not stored, and no error is
        // raised.
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(titleEdit);
            net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = AddNewAccountBinding.super.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setTitle(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Copies hostInput's text into the model's gateway. TextViewBindingAdapter.setText leaves a
     * view alone when its text already matches, so a change notification that comes back from the
     * model does not rewrite the field the user is typing in.
     */
    private androidx.databinding.InverseBindingListener serverInputListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(hostInput);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = AddNewAccountBinding.super.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setGateway(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Reads gatewayHostEdit and writes the same gateway property as serverInputListener. Both host
     * fields therefore feed one model value, and executeBindings writes that value back into both
     * of them under bit 0x4.
     */
    private androidx.databinding.InverseBindingListener portInputListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(gatewayHostEdit);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = AddNewAccountBinding.super.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setGateway(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Feeds portEdit's text into setPort; executeBindings writes getPort back to portEdit when bit
     * 0x8 is set.
     */
    private androidx.databinding.InverseBindingListener domainInputListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(portEdit);
            net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = AddNewAccountBinding.super.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setPort(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Also targets setPort, which matches executeBindings filling usernameEdit from getPort under
     * the same 0x8 bit.
     */
    private androidx.databinding.InverseBindingListener usernameInputListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(usernameEdit);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = AddNewAccountBinding.super.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setPort(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Pushes titleText's text into setAlias; the reverse path is getAlias under bit 0x20.
     */
    private androidx.databinding.InverseBindingListener titleInputListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(titleText);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = AddNewAccountBinding.super.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setAlias(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * The switch listeners follow the same pattern with a boolean. The checked state is read
     * through the static ShSwitchView.getCheckedState and stored through setAutoStartVpn, which is
     * the value executeBindings shows on sslSwitch under bit 0x40.
     */
    private androidx.databinding.InverseBindingListener sslSwitchListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean callbackArg_0 = net.zenlevik.isecsp.portal.ShSwitchView.getCheckedState(sslSwitch);
            net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = AddNewAccountBinding.super.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setAutoStartVpn(((boolean) callbackArg_0));
            }
        }
    };
    /**
     * certSwitch round-trips with the model's save-password flag: this listener calls
     * setSavePassword, and bit 0x80 reads isSavePassword back.
     */
    private androidx.databinding.InverseBindingListener certSwitchListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean callbackArg_0 = net.zenlevik.isecsp.portal.ShSwitchView.getCheckedState(certSwitch);
            net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = AddNewAccountBinding.super.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setSavePassword(((boolean) callbackArg_0));
            }
        }
    };
    /**
     * proxySwitch is paired with setShowLoginWindow here and with isShowLoginWindow under bit
     * 0x100.
     */
    private androidx.databinding.InverseBindingListener proxySwitchListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean callbackArg_0 = net.zenlevik.isecsp.portal.ShSwitchView.getCheckedState(proxySwitch);
            net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = AddNewAccountBinding.super.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setShowLoginWindow(((boolean) callbackArg_0));
            }
        }
    };
    /**
     * vpnSwitch is paired with setWebSsoEnabled here and with isWebSsoEnabled under bit 0x200.
     */
    private androidx.databinding.InverseBindingListener vpnSwitchListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean callbackArg_0 = net.zenlevik.isecsp.portal.ShSwitchView.getCheckedState(vpnSwitch);
            net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = AddNewAccountBinding.super.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setWebSsoEnabled(((boolean) callbackArg_0));
            }
        }
    };
    /**
     * passwordEdit's text goes to setUsername, and executeBindings fills passwordEdit from
     * getUsername under bit 0x10.
     */
    private androidx.databinding.InverseBindingListener passwordInputListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordEdit);
            net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = AddNewAccountBinding.super.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setUsername(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * wxLoginSwitch has this inverse listener plus a change callback (source id 8), so a toggle
     * both stores the flag and reaches viewModel.onSwitchChanged.
     */
    private androidx.databinding.InverseBindingListener enableSwitchListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean callbackArg_0 = net.zenlevik.isecsp.portal.ShSwitchView.getCheckedState(wxLoginSwitch);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = AddNewAccountBinding.super.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setWxLoginEnabled(((boolean) callbackArg_0));
            }
        }
    };
    /**
     * webAuthSwitch is paired with setWebAuthEnabled and isWebAuthEnabled (bit 0x400), and it also
     * has change callback id 7.
     */
    private androidx.databinding.InverseBindingListener secondSwitchListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean callbackArg_0 = net.zenlevik.isecsp.portal.ShSwitchView.getCheckedState(webAuthSwitch);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = AddNewAccountBinding.super.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setWebAuthEnabled(((boolean) callbackArg_0));
            }
        }
    };
    /**
     * sm2AuthView is paired with setXSignEnabled and isXSignEnabled (bit 0x1000), and it also has
     * change callback id 9.
     */
    private androidx.databinding.InverseBindingListener thirdSwitchListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean callbackArg_0 = net.zenlevik.isecsp.portal.ShSwitchView.getCheckedState(sm2AuthView);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = AddNewAccountBinding.super.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setXSignEnabled(((boolean) callbackArg_0));
            }
        }
    };
    /**
     * One bit per reason to rebind: 0x1 for the whole view model (a new instance, or all
     * properties changed), 0x2 title, 0x4 gateway, 0x8 port, 0x10 username, 0x20 alias, 0x40
     * auto-start VPN, 0x80 save password, 0x100 show login window, 0x200 web SSO, 0x400 web auth,
     * 0x800 wxLoginEnabled, 0x1000 XSign, and 0x2000 a full invalidation that also installs
     * listeners. The starting value -1L marks everything pending until the constructor's
     * invalidateAll replaces it with 0x2000.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree into a 31-slot array (indices 0 to 30), using
     * sViewsWithIds for the id-based slots. The private constructor then casts each slot to its
     * view type.
     */
    public AddNewAccountBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private AddNewAccountBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 matches the single observed slot 0 that updateRegistration uses in setViewModel;
        // the remaining arguments pass the base class its views by slot number.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[28]
            , (android.widget.ImageView) bindings[29]
            , (net.zenlevik.isecsp.portal.ShSwitchView) bindings[19]
            , (net.zenlevik.isecsp.portal.ShSwitchView) bindings[18]
            , (net.zenlevik.isecsp.portal.ShSwitchView) bindings[20]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[7]
            );
        // Clearing each bound view's tag removes the marker mapBindings used to find it, so the
        // tag is free for other use. setRootTag then ties the root view back to this binding.
        this.titleEdit.setTag(null);
        this.hostInput.setTag(null);
        this.gatewayHostEdit.setTag(null);
        this.portEdit.setTag(null);
        this.headerLayout = (android.widget.LinearLayout) bindings[0];
        this.headerLayout.setTag(null);
        this.serverLayout = (android.widget.LinearLayout) bindings[1];
        this.serverLayout.setTag(null);
        this.usernameEdit = (android.widget.EditText) bindings[10];
        this.usernameEdit.setTag(null);
        this.portLayout = (android.widget.RelativeLayout) bindings[11];
        this.portLayout.setTag(null);
        this.titleText = (TextView) bindings[12];
        this.titleText.setTag(null);
        this.domainLayout = (android.widget.RelativeLayout) bindings[13];
        this.domainLayout.setTag(null);
        this.sslSwitch = (net.zenlevik.isecsp.portal.ShSwitchView) bindings[14];
        this.sslSwitch.setTag(null);
        this.certSwitch = (net.zenlevik.isecsp.portal.ShSwitchView) bindings[15];
        this.certSwitch.setTag(null);
        this.proxySwitch = (net.zenlevik.isecsp.portal.ShSwitchView) bindings[16];
        this.proxySwitch.setTag(null);
        this.vpnSwitch = (net.zenlevik.isecsp.portal.ShSwitchView) bindings[17];
        this.vpnSwitch.setTag(null);
        this.passwordLayout = (android.widget.LinearLayout) bindings[2];
        this.passwordLayout.setTag(null);
        this.passwordEdit = (android.widget.EditText) bindings[9];
        this.passwordEdit.setTag(null);
        this.backButton.setTag(null);
        this.wxLoginSwitch.setTag(null);
        this.webAuthSwitch.setTag(null);
        this.sm2AuthView.setTag(null);
        this.saveButton.setTag(null);
        setRootTag(root);
        // The source ids pair each listener with a case in onItemClick or onSwitchChanged: 1 for
        // serverLayout, 2 for passwordLayout, 3 for saveButton, 4 for backButton, 5 for
        // portLayout, 6 for domainLayout, 7 for webAuthSwitch, 8 for wxLoginSwitch and 9 for
        // sm2AuthView. The views themselves are attached in executeBindings.
        this.mCallback27 = new SwitchChangeListener(this, 8);
        this.mCallback24 = new IdClickListener(this, 4);
        this.mCallback22 = new IdClickListener(this, 5);
        this.mCallback20 = new IdClickListener(this, 6);
        this.mCallback18 = new IdClickListener(this, 1);
        this.mCallback28 = new SwitchChangeListener(this, 9);
        this.mCallback29 = new SwitchChangeListener(this, 7);
        this.mCallback25 = new IdClickListener(this, 3);
        this.mCallback23 = new IdClickListener(this, 2);
        // Must stay last, because the first binding pass dereferences the views and callback
        // fields assigned above.
        invalidateAll();
    }

    /**
     * Replaces the pending bits with 0x2000 instead of ORing into them. Every read and write mask
     * in executeBindings includes 0x2000, so one pass re-reads all model values and re-installs
     * every watcher and click listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    /**
     * Any nonzero bit counts as pending; the lock only makes the read consistent with concurrent
     * writers of mDirtyFlags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 83 is the view model, and any other id is refused with false so the caller can
     * tell the layout has no such variable. A non-null object of another type fails the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (83 == variableId) {
            setViewModel((net.zenlevik.isecsp.portal.AddNewAccount.AccountForm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration(0, …) moves property-change observation at slot 0 to the new model, so
     * its notifications arrive in onFieldChange as localFieldId 0. Bit 0x1 then forces every value
     * to be re-read from that model. With a null model, the later pass writes null text and false
     * switch states.
     */
    @Override
    public void setViewModel(@Nullable net.zenlevik.isecsp.portal.AddNewAccount.AccountForm ViewModel) {
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    /**
     * Slot 0 is the only observed object. A true return means a rebind is due; false means the
     * change is ignored.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((net.zenlevik.isecsp.portal.AddNewAccount.AccountForm) object, fieldId);
        }
        return false;
    }
    /**
     * Translates a model property id into its dirty bit. Id 0 means all properties changed and
     * maps to 0x1, which every read mask contains. For example, a change reported with id 61 sets
     * 0x8, and at the next pass only the getPort read and the two text writes under mask 0x2009
     * run. Unknown ids return false and leave the flags untouched.
     */
    private boolean onChangeViewModel(net.zenlevik.isecsp.portal.AddNewAccount.AccountForm ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 79) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 61) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 80) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 66) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 73) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 29) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

        /**
         * Each case reads the view-model field once into a local and calls it only when non-null,
         * so a click that arrives before a model is set does nothing. Source ids 2 and 4 both lead
         * to cancel, and an unknown id falls through with no effect.
         */
        @Override
        public final void onItemClick(int sourceId, android.view.View callbackArg_0) {
            switch(sourceId) {
                case 1: {
                    net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = this.viewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;

                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.openServerList();
                    }
                    break;
                }
                case 3: {
                    net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = this.viewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;

                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.confirm();
                    }
                    break;
                }
                case 4: {
                    net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = this.viewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;

                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.cancel();
                    }
                    break;
                }
                case 5: {
                    net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = this.viewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;

                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.selectCertificate();
                    }
                    break;
                }
                case 2: {
                    net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = this.viewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;

                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.cancel();
                    }
                    break;
                }
                case 6: {
                    net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = this.viewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;

                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.detectBestIp();
                    }
                    break;
                }
            }
        }
        /**
         * All three switch ids end in the same viewModel.onSwitchChanged call, which receives the
         * switch view itself and its new checked state; the id only decides whether any case
         * matches.
         */
        @Override
        public final void onSwitchChanged(int sourceId, net.zenlevik.isecsp.portal.ShSwitchView callbackArg_0, boolean callbackArg_1) {
            switch(sourceId) {
                case 9: {
                    net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = this.viewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;

                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onSwitchChanged(callbackArg_0, callbackArg_1);
                    }
                    break;
                }
                case 8: {
                    net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = this.viewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;

                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onSwitchChanged(callbackArg_0, callbackArg_1);
                    }
                    break;
                }
                case 7: {
                    net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = this.viewModel;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;

                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onSwitchChanged(callbackArg_0, callbackArg_1);
                    }
                    break;
                }
            }
        }

    /**
     * Copies the pending bits and zeroes the field inside the lock. A change reported while views
     * are being updated then sets a fresh bit and is handled by a later pass instead of being
     * lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults remain when the model is null or a value is not dirty: null for text and
        // false for switches.
        java.lang.String viewModelPort = null;
        boolean viewModelAutoStartVpn = false;
        java.lang.String viewModelTitle = null;
        boolean viewModelIsWxLoginEnabled = false;
        boolean viewModelIsShowLoginWindow = false;
        java.lang.String viewModelGateway = null;
        boolean viewModelIsWebAuthEnabled = false;
        boolean viewModelIsWebSsoEnabled = false;
        java.lang.String viewModelUserName = null;
        boolean viewModelSavePassword = false;
        boolean viewModelIsXSignEnabled = false;
        java.lang.String viewModelAlias = null;
        net.zenlevik.isecsp.portal.AddNewAccount.AccountForm viewModel = AddNewAccountBinding.super.viewModel;

        // 0x3fff is the union of all 14 bits; when none is set, no model getter is called.
        if ((dirtyFlags & 0x3fffL) != 0) {

                // each value is only read when its own field is dirty
                if ((dirtyFlags & 0x2009L) != 0) {
                    // Each mask is the property's own bit plus 0x1 (whole model) plus 0x2000 (full
                    // invalidation); for port that is 0x8 | 0x1 | 0x2000 = 0x2009.
                    if (viewModel != null) {
                        // read viewModel.Port
                        viewModelPort = viewModel.getPort();
                    }
                }
                if ((dirtyFlags & 0x2021L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.Alias
                        viewModelAlias = viewModel.getAlias();
                    }
                }
                if ((dirtyFlags & 0x2801L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isWxLoginEnabled
                        viewModelIsWxLoginEnabled = viewModel.isWxLoginEnabled();
                    }
                }
                if ((dirtyFlags & 0x2101L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isShowLoginWindow
                        viewModelIsShowLoginWindow = viewModel.isShowLoginWindow();
                    }
                }
                if ((dirtyFlags & 0x2005L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.Gateway
                        viewModelGateway = viewModel.getGateway();
                    }
                }
                if ((dirtyFlags & 0x2041L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.AutoStartVpn
                        viewModelAutoStartVpn = viewModel.isAutoStartVpn();
                    }
                }
                if ((dirtyFlags & 0x2401L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isWebAuthEnabled
                        viewModelIsWebAuthEnabled = viewModel.isWebAuthEnabled();
                    }
                }
                if ((dirtyFlags & 0x2003L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.Title
                        viewModelTitle = viewModel.getTitle();
                    }
                }
                if ((dirtyFlags & 0x3001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isXSignEnabled
                        viewModelIsXSignEnabled = viewModel.isXSignEnabled();
                    }
                }
                if ((dirtyFlags & 0x2081L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.SavePassword
                        viewModelSavePassword = viewModel.isSavePassword();
                    }
                }
                if ((dirtyFlags & 0x2201L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isWebSsoEnabled
                        viewModelIsWebSsoEnabled = viewModel.isWebSsoEnabled();
                    }
                }
                if ((dirtyFlags & 0x2011L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.UserName
                        viewModelUserName = viewModel.getUsername();
                    }
                }
        }
        // Each write-back mask equals the read mask above, so a view is only set when its value
        // was just read. Otherwise the local would still hold its default and would wipe the view.
        if ((dirtyFlags & 0x2003L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleEdit, viewModelTitle);
        }
        // Listeners are installed only on a full invalidation, not on a model swap. Both the
        // watchers and the click handlers read the viewModel field at event time, so they need no
        // update when the model changes.
        if ((dirtyFlags & 0x2000L) != 0) {
                // setting text watcher
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.titleEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, accountInputListener);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.hostInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, serverInputListener);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.gatewayHostEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, portInputListener);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.portEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, domainInputListener);
                this.serverLayout.setOnClickListener(mCallback18);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.usernameEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, usernameInputListener);
                this.portLayout.setOnClickListener(mCallback22);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.titleText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, titleInputListener);
                this.domainLayout.setOnClickListener(mCallback20);
                net.zenlevik.isecsp.portal.ShSwitchView.setCheckedStateListeners(this.sslSwitch, (net.zenlevik.isecsp.portal.ShSwitchView.OnCheckChangeListener)null, sslSwitchListener);
                net.zenlevik.isecsp.portal.ShSwitchView.setCheckedStateListeners(this.certSwitch, (net.zenlevik.isecsp.portal.ShSwitchView.OnCheckChangeListener)null, certSwitchListener);
                net.zenlevik.isecsp.portal.ShSwitchView.setCheckedStateListeners(this.proxySwitch, (net.zenlevik.isecsp.portal.ShSwitchView.OnCheckChangeListener)null, proxySwitchListener);
                net.zenlevik.isecsp.portal.ShSwitchView.setCheckedStateListeners(this.vpnSwitch, (net.zenlevik.isecsp.portal.ShSwitchView.OnCheckChangeListener)null, vpnSwitchListener);
                this.passwordLayout.setOnClickListener(mCallback23);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, passwordInputListener);
                this.backButton.setOnClickListener(mCallback24);
                // These three switches get a change callback routed to onSwitchChanged as well as
                // an inverse listener. The other four switches get only the inverse listener, with
                // a null change callback.
                net.zenlevik.isecsp.portal.ShSwitchView.setCheckedStateListeners(this.wxLoginSwitch, (net.zenlevik.isecsp.portal.ShSwitchView.OnCheckChangeListener)mCallback27, enableSwitchListener);
                net.zenlevik.isecsp.portal.ShSwitchView.setCheckedStateListeners(this.webAuthSwitch, (net.zenlevik.isecsp.portal.ShSwitchView.OnCheckChangeListener)mCallback29, secondSwitchListener);
                net.zenlevik.isecsp.portal.ShSwitchView.setCheckedStateListeners(this.sm2AuthView, (net.zenlevik.isecsp.portal.ShSwitchView.OnCheckChangeListener)mCallback28, thirdSwitchListener);
                this.saveButton.setOnClickListener(mCallback25);
        }
        // The gateway value is written to two fields, hostInput and gatewayHostEdit.
        if ((dirtyFlags & 0x2005L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hostInput, viewModelGateway);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gatewayHostEdit, viewModelGateway);
        }
        // The port value is written to both portEdit and usernameEdit.
        if ((dirtyFlags & 0x2009L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.portEdit, viewModelPort);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.usernameEdit, viewModelPort);
        }
        if ((dirtyFlags & 0x2021L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelAlias);
        }
        // Switch states go through the static ShSwitchView.setCheckedState helper; with a null
        // model each of these switches receives false.
        if ((dirtyFlags & 0x2041L) != 0) {
            net.zenlevik.isecsp.portal.ShSwitchView.setCheckedState(this.sslSwitch, viewModelAutoStartVpn);
        }
        if ((dirtyFlags & 0x2081L) != 0) {
            net.zenlevik.isecsp.portal.ShSwitchView.setCheckedState(this.certSwitch, viewModelSavePassword);
        }
        if ((dirtyFlags & 0x2101L) != 0) {
            net.zenlevik.isecsp.portal.ShSwitchView.setCheckedState(this.proxySwitch, viewModelIsShowLoginWindow);
        }
        if ((dirtyFlags & 0x2201L) != 0) {
            net.zenlevik.isecsp.portal.ShSwitchView.setCheckedState(this.vpnSwitch, viewModelIsWebSsoEnabled);
        }
        // passwordEdit is filled from getUsername, the same property that passwordInputListener
        // writes.
        if ((dirtyFlags & 0x2011L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordEdit, viewModelUserName);
        }
        if ((dirtyFlags & 0x2801L) != 0) {
            net.zenlevik.isecsp.portal.ShSwitchView.setCheckedState(this.wxLoginSwitch, viewModelIsWxLoginEnabled);
        }
        if ((dirtyFlags & 0x2401L) != 0) {
            net.zenlevik.isecsp.portal.ShSwitchView.setCheckedState(this.webAuthSwitch, viewModelIsWebAuthEnabled);
        }
        // 0x1000 is the highest property bit, so this mask is 0x1000 | 0x1 | 0x2000 = 0x3001.
        if ((dirtyFlags & 0x3001L) != 0) {
            net.zenlevik.isecsp.portal.ShSwitchView.setCheckedState(this.sm2AuthView, viewModelIsXSignEnabled);
        }
    }
}
