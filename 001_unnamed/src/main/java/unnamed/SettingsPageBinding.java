/*
 * Binds a settings screen's views to a SettingsFragment.SettingsViewModel through Android data
 * binding. The constructor maps the inflated view tree into an array and stores the views. It also
 * creates numbered click and switch listeners that call back into this object, where onItemClick
 * and onSwitchChanged route each number to a view model method. Pending updates are kept as bits
 * in mDirtyFlags, which setViewModel, observed property changes via onFieldChange, and
 * invalidateAll set. executeBindings takes and clears those bits under the lock, then refreshes
 * only the views whose bits are set.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.ShSwitchView;
import net.zenlevik.isecsp.vpnview.CustomListView;
import net.zenlevik.isecsp.vpnview.ImageViewPlus;

/**
 * Acts as the callback target for every IdClickListener and SwitchChangeListener it creates, so a
 * single switch on the source id decides what a tap or toggle does.
 */
public class SettingsPageBinding extends FragmentSettingsBinding implements IdClickListener.ClickCallback, SwitchChangeListener.SwitchListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views located by resource id, giving each its slot (22 to 29) in the array that
     * mapBindings fills; the lower slots come from the layout's binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final RelativeLayout itemLayout;
    @NonNull
    private final RelativeLayout actionLayout;
    @NonNull
    private final RelativeLayout moreLayout;
    @NonNull
    private final LinearLayout deptLayout;
    @NonNull
    private final TextView deptText;
    @NonNull
    private final LinearLayout roleLayout;
    @NonNull
    private final LinearLayout headshipLayout;
    @NonNull
    private final TextView summaryText;
    @NonNull
    private final LinearLayout pinLayout;
    @NonNull
    private final TextView valueText;
    @NonNull
    private final ScrollView contentScroll;
    @NonNull
    private final TextView hintText;
    @NonNull
    private final View dividerView;
    /**
     * Each listener holds this binding and a fixed source id; the id, not the field name, decides
     * which view model method runs.
     */
    @Nullable
    private final android.view.View.OnClickListener saveClickListener;
    @Nullable
    private final View.OnClickListener backClickListener;
    @Nullable
    private final android.view.View.OnClickListener pinClickListener;
    @Nullable
    private final android.view.View.OnClickListener roleClickListener;
    @Nullable
    private final ShSwitchView.OnCheckChangeListener bioSwitchListener;
    @Nullable
    private final android.view.View.OnClickListener logoutClickListener;
    @Nullable
    private final android.view.View.OnClickListener moreClickListener;
    @Nullable
    private final android.view.View.OnClickListener itemClickListener;
    @Nullable
    private final android.view.View.OnClickListener headshipClickListener;
    @Nullable
    private final android.view.View.OnClickListener headerImgClickListener;
    @Nullable
    private final ShSwitchView.OnCheckChangeListener serverSwitchListener;
    @Nullable
    private final android.view.View.OnClickListener deptClickListener;
    @Nullable
    private final android.view.View.OnClickListener moreClickListener2;
    /**
     * Bits for pending updates: 0x1 view model replaced or whole-object change, 0x2, 0x4, 0x8 and
     * 0x10 one observed property each, 0x20 full refresh. Guarded by this; the initial -1 is
     * overwritten with 0x20 by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_rela, 22);
        sViewsWithIds.put(R.id.header_img, 23);
        sViewsWithIds.put(R.id.ll_headship_dept, 24);
        sViewsWithIds.put(R.id.an_headship, 25);
        sViewsWithIds.put(R.id.an_dept, 26);
        sViewsWithIds.put(R.id.setting_server_address, 27);
        sViewsWithIds.put(R.id.view, 28);
        sViewsWithIds.put(R.id.biometrics_lin, 29);
    }

    public SettingsPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 30 is the size of the bindings array, the highest slot used (29) plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }

    /**
     * Turns a property id reported by the observed view model into its dirty bit: 0 to 0x1, 15 to
     * 0x2, 5 to 0x4, 11 to 0x8, 21 to 0x10. Returning true tells the data binding runtime a rebind
     * is needed; any other id returns false and leaves the flags alone.
     */
    private boolean markFieldDirty(SettingsFragment.SettingsViewModel viewModel, int fieldId) {
        // Id 0 means the whole object changed, so it sets the same bit as setViewModel, which is
        // part of every refresh mask in executeBindings.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= (1L);
                return true;
            }
        } else {
            if (fieldId == 15) {
                synchronized (this) {
                    mDirtyFlags |= (2L);
                    return true;
                }
            } else {
                if (fieldId == 5) {
                    synchronized (this) {
                        mDirtyFlags |= (4L);
                        return true;
                    }
                } else {
                    if (fieldId == 11) {
                        synchronized (this) {
                            mDirtyFlags |= (8L);
                            return true;
                        }
                    } else {
                        if (fieldId == 21) {
                            synchronized (this) {
                                mDirtyFlags |= (16L);
                                return true;
                            }
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the view model action for the source id, reading super.mViewModel at click time; with
     * no view model the click is ignored, as is an id with no case. Example: a tap on pinLayout
     * arrives with id 13 and calls logout.
     */
    @Override
    public final void onItemClick(int sourceId, View view) {
        boolean viewModelNonNull = super.mViewModel != null;
        switch (sourceId) {
            case 1:
                if (viewModelNonNull)
                    super.mViewModel.changePassword();
                break;
            case 2:
                if (viewModelNonNull)
                    super.mViewModel.openEnvironmentCheck();
                break;
            case 3:
                if (viewModelNonNull)
                    super.mViewModel.openNetworkDiagnostics();
                break;
            case 4:
                if (viewModelNonNull)
                    super.mViewModel.changePassword();
                break;
            case 5:
                if (viewModelNonNull)
                    super.mViewModel.changePin();
                break;
            case 6:
                if (viewModelNonNull)
                    super.mViewModel.enableAudioMode();
                break;
            case 7:
                if (viewModelNonNull)
                    super.mViewModel.openAbout();
                break;
            case 8:
                if (viewModelNonNull)
                    super.mViewModel.copyDeviceId();
                break;

            case 11:
                if (viewModelNonNull)
                    super.mViewModel.onBiometricClick();
                break;
            case 12:
                if (viewModelNonNull)
                    super.mViewModel.doNothing();
                break;
            case 13:
                if (viewModelNonNull)
                    super.mViewModel.logout();
                break;
        }
    }

    /**
     * The literal 1 is the count of observable local fields, matching the single registration slot
     * 0 used by setViewModel. The parent receives the views it declares from their slots; this
     * class keeps the rest.
     */
    private SettingsPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (TextView) bindings[26]
                , (TextView) bindings[25]
                , (CustomListView) bindings[21]
                , (LinearLayout) bindings[29]
                , (RelativeLayout) bindings[9]
                , (RelativeLayout) bindings[8]
                , (ImageViewPlus) bindings[23]
                , (RelativeLayout) bindings[22]
                , (LinearLayout) bindings[24]
                , (RelativeLayout) bindings[11]
                , (TextView) bindings[27]
                , (ShSwitchView) bindings[16]
                , (ShSwitchView) bindings[17]
                , (TextView) bindings[4]
                , (View) bindings[28]
        );
        // Clears the binding tags left on the views once mapBindings has used them to locate each
        // view.
        this.audioModeList.setTag(null);
        this.envCheckNetwork.setTag(null);
        this.envCheckRela.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.itemLayout = (RelativeLayout) bindings[10];
        this.itemLayout.setTag(null);
        this.actionLayout = (RelativeLayout) bindings[12];
        this.actionLayout.setTag(null);
        this.moreLayout = (RelativeLayout) bindings[13];
        this.moreLayout.setTag(null);
        this.deptLayout = (LinearLayout) bindings[14];
        this.deptLayout.setTag(null);
        this.deptText = (TextView) bindings[15];
        this.deptText.setTag(null);
        this.roleLayout = (LinearLayout) bindings[18];
        this.roleLayout.setTag(null);
        this.headshipLayout = (LinearLayout) bindings[19];
        this.headshipLayout.setTag(null);
        this.summaryText = (TextView) bindings[2];
        this.summaryText.setTag(null);
        this.pinLayout = (LinearLayout) bindings[20];
        this.pinLayout.setTag(null);
        this.valueText = (TextView) bindings[3];
        this.valueText.setTag(null);
        this.contentScroll = (ScrollView) bindings[5];
        this.contentScroll.setTag(null);
        this.hintText = (TextView) bindings[6];
        this.hintText.setTag(null);
        this.dividerView = (View) bindings[7];
        this.dividerView.setTag(null);
        this.rlChangePin.setTag(null);
        this.settingSwitchFinger.setTag(null);
        this.settingSwitchGesture.setTag(null);
        this.tvChangePassword.setTag(null);
        // Tags the root with this binding so the data binding runtime can find the binding from
        // the view.
        setRootTag(root);
        // listeners
        saveClickListener = new IdClickListener(this, 3);
        // Ids 1 to 8 and 11 to 13 are handled by onItemClick, ids 9 and 10 by onSwitchChanged.
        backClickListener = new IdClickListener(this, 1);
        pinClickListener = new IdClickListener(this, 13);
        roleClickListener = new IdClickListener(this, 11);
        bioSwitchListener = new SwitchChangeListener(this, 9);
        logoutClickListener = new IdClickListener(this, 5);
        moreClickListener = new IdClickListener(this, 6);
        itemClickListener = new IdClickListener(this, 4);
        headshipClickListener = new IdClickListener(this, 12);
        headerImgClickListener = new IdClickListener(this, 2);
        serverSwitchListener = new SwitchChangeListener(this, 10);
        deptClickListener = new IdClickListener(this, 8);
        moreClickListener2 = new IdClickListener(this, 7);
        // Sets only the full-refresh bit and schedules a rebind, so the first executeBindings
        // installs the listeners and fills every view.
        invalidateAll();
    }

    /**
     * Both switch ids forward to the same view model method; the switchView argument is the only
     * thing that tells the two switches apart. Nothing happens while no view model is set.
     */
    @Override
    public final void onSwitchChanged(int sourceId, ShSwitchView switchView, boolean isChecked) {
        boolean viewModelNonNull = super.mViewModel != null;
        switch (sourceId) {
            case 9:
                if (viewModelNonNull) {
                    super.mViewModel.onSwitchChanged(switchView, isChecked);
                }
                break;
            case 10:
                if (viewModelNonNull) {
                    super.mViewModel.onSwitchChanged(switchView, isChecked);
                }
                break;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means a change arriving during this pass sets fresh
        // bits and leads to another rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SettingsFragment.SettingsViewModel viewModel = super.mViewModel;

        int viewModelAlert = 0;
        int viewModelAlert_1 = 0;
        String viewModelColorCode = null;
        int viewModelAlert_2 = 0;
        String stringValueOfVie = null;
        // 0x3f covers every input bit. Each inner mask is the full-refresh bit, the view-model bit
        // and one property bit: a property change with id 5 sets 0x4, which matches 0x25 but not
        // 0x31, 0x29 or 0x23, so only isAudioModeVisible is read.
        if ((dirtyFlags & 0x3fL) != 0) {

            if ((dirtyFlags & 0x25L) != 0) {
                boolean viewModelAlert_0 = false;
                if (viewModel != null) {
                    viewModelAlert_0 = viewModel.isAudioModeVisible();
                }
                if ((dirtyFlags & 0x25L) != 0) {
                    if (viewModelAlert_0) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                    }
                }


                // The two values are opposites, so audioModeList and contentScroll swap: true
                // gives the list VISIBLE and the scroll GONE, false or a null view model the
                // reverse.
                viewModelAlert_1 = ((viewModelAlert_0) ? (View.GONE) : (View.VISIBLE));
                viewModelAlert = ((viewModelAlert_0) ? (View.VISIBLE) : (View.GONE));
            }

            // The device id goes into viewModelColorCode and is shown in deptText; a change with
            // property id 21 (bit 0x10) triggers it.
            if ((dirtyFlags & 0x31L) != 0) {

                if (viewModel != null) {
                    viewModelColorCode = viewModel.getDeviceId();
                }
            }

            if ((dirtyFlags & 0x29L) != 0) {

                boolean viewModelBottomBorder = false;

                if (viewModel != null) {

                    viewModelBottomBorder = viewModel.isChangePasswordVisible();
                }
                if ((dirtyFlags & 0x29L) != 0) {
                    if (viewModelBottomBorder) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }


                // isChangePasswordVisible drives dividerView: true shows it, false or no view
                // model makes it GONE.
                viewModelAlert_2 = ((viewModelBottomBorder) ? (View.VISIBLE) : (View.GONE));

            }

            // One username value feeds four text views below; it stays null without a view model.
            if ((dirtyFlags & 0x23L) != 0) {
                if (viewModel != null) {
                    stringValueOfVie = viewModel.getCurrentUsername();
                }
            }
        }

        // Same mask as the computation, so the visibilities are applied only when just computed;
        // otherwise the locals still hold their initial 0.
        if ((dirtyFlags & 0x25L) != 0) {

            this.audioModeList.setVisibility(viewModelAlert);
            this.contentScroll.setVisibility(viewModelAlert_1);
        }
        // Listeners are set only on a full invalidation, not when the view model changes. They
        // read super.mViewModel at event time, so a new view model needs no rebinding here.
        if ((dirtyFlags & 0x20L) != 0) {
            this.envCheckNetwork.setOnClickListener(saveClickListener);
            this.envCheckRela.setOnClickListener(headerImgClickListener);
            this.itemLayout.setOnClickListener(itemClickListener);
            this.actionLayout.setOnClickListener(moreClickListener);
            this.moreLayout.setOnClickListener(moreClickListener2);
            this.deptLayout.setOnClickListener(deptClickListener);
            this.roleLayout.setOnClickListener(roleClickListener);
            this.headshipLayout.setOnClickListener(headshipClickListener);
            this.pinLayout.setOnClickListener(pinClickListener);
            this.rlChangePin.setOnClickListener(logoutClickListener);
            ShSwitchView.setCheckedStateListeners(this.settingSwitchFinger, bioSwitchListener, null);
            ShSwitchView.setCheckedStateListeners(this.settingSwitchGesture, serverSwitchListener, null);
            this.tvChangePassword.setOnClickListener(backClickListener);
        }
        // Written only when the username was just read under the same mask, so an unrelated
        // property change does not clear these texts with null.
        if ((dirtyFlags & 0x23L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, stringValueOfVie);
            TextViewBindingAdapter.setText(this.summaryText, stringValueOfVie);
            TextViewBindingAdapter.setText(this.valueText, stringValueOfVie);
            TextViewBindingAdapter.setText(this.hintText, stringValueOfVie);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            TextViewBindingAdapter.setText(this.deptText, viewModelColorCode);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            this.dividerView.setVisibility(viewModelAlert_2);
        }
    }

    /**
     * Any set bit means executeBindings has work left, including the 0x20 set by invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns rather than ORs: 0x20 alone is enough because every refresh mask in executeBindings
     * contains it, so other pending bits add nothing.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Stores the view model for the click and switch callbacks, marks bit 0x1 and schedules a
     * rebind. 83 is the variable id also accepted by setVariable, announced so observers of this
     * binding see the change.
     */
    @Override
    public void setViewModel(@Nullable SettingsFragment.SettingsViewModel viewModel) {
        // Replaces whatever was registered in slot 0, so the new view model's notifications reach
        // onFieldChange and the old one's stop.
        updateRegistration(0, (SettingsFragment.SettingsViewModel) viewModel);
        super.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    /**
     * Only local field 0 exists; its changes are decoded by markFieldDirty, and a true result
     * makes the runtime request a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return markFieldDirty((SettingsFragment.SettingsViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Generic entry by variable id; only 83, the view model, is accepted, and false tells the
     * caller the id does not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (83 == variableId) {
            setViewModel((SettingsFragment.SettingsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
