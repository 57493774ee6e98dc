/*
 * Binds the main screen's view model to its layout with Android data binding, covering a title
 * text, a back control, toolbar action areas and eight click targets. Property notifications from
 * the observed view model set bits in mDirtyFlags, and executeBindings later applies only the
 * title or visibility changes those bits select. A single confirm flag toggles two groups of views
 * in opposite directions. Clicks reach onItemClick through shared IdClickListener instances whose
 * ids choose the view model method to call.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.viewpager.widget.ViewPager;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.MainActivity;

public class MainLayoutBinding extends MainActivityBinding implements IdClickListener.ClickCallback {
    /**
     * There are no included layouts, so mapBindings only resolves this layout's own slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Resource-id lookups for slots 10 to 15, filled by the static block at class load, before any
     * instance calls mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private final View.OnClickListener mCallback12;
    private final View.OnClickListener mCallback13;
    /**
     * Starts with all bits set, and the constructor's invalidateAll narrows it to 16. Bits 1, 2, 4
     * and 8 mark view model changes, and 16 marks a full refresh.
     */
    private long mDirtyFlags = -1L;
    private final View.OnClickListener mCallback10;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final LinearLayout mboundView5;
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback9;

    public MainLayoutBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View root) {
        // 16 is the number of view slots; indices 10 to 15 are found through sViewsWithIds by
        // resource id, the rest by their binding tags.
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private MainLayoutBinding(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        // Passes fifteen views to the inherited fields in the parent constructor's order, leaving
        // slot 5 only for mboundView5. The 1 is the count of observed local fields, and local
        // field 0 is the view model.
        super(dataBindingComponent, root, 1, (LinearLayout) bindings[1], (LinearLayout) bindings[13], (LinearLayout) bindings[4], (RelativeLayout) bindings[10], (ImageView) bindings[11], (LinearLayout) bindings[6], (LinearLayout) bindings[2], (LinearLayout) bindings[9], (LinearLayout) bindings[7], (LinearLayout) bindings[8], (ViewPager) bindings[12], (LinearLayout) bindings[0], (TextView) bindings[3], (LinearLayout) bindings[14], (LinearLayout) bindings[15]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Tags serve only to locate views during mapping, so each tagged view has its tag cleared
        // now.
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.backLayout.setTag(null);
        this.mainStatusLayout.setTag(null);
        this.resourcesTab.setTag(null);
        this.scanLayout.setTag(null);
        this.settingsTab.setTag(null);
        this.standboxTab.setTag(null);
        this.statusTab.setTag(null);
        setRootTag(root);
        // Click ids as wired in executeBindings: 1 backLayout, 2 scanLayout, 3 mainStatusLayout, 4
        // mboundView5, 5 resourcesTab, 6 standboxTab, 7 statusTab, 8 settingsTab.
        this.mCallback12 = new IdClickListener(this, 7);
        this.mCallback10 = new IdClickListener(this, 4);
        this.mCallback8 = new IdClickListener(this, 2);
        this.mCallback13 = new IdClickListener(this, 8);
        this.mCallback11 = new IdClickListener(this, 6);
        this.mCallback9 = new IdClickListener(this, 5);
        this.mCallback7 = new IdClickListener(this, 3);
        this.mCallback6 = new IdClickListener(this, 1);
        // Requests the first pass with the full-refresh bit, which sets the title, all
        // visibilities and all listeners.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variableValue) {
        boolean z = true;
        if (83 != variableId) {
            z = false;
        } else {
            setViewModel((MainActivity.ViewModel) variableValue);
        }
        return z;
    }

    @Override
    public void setViewModel(@Nullable MainActivity.ViewModel viewModel) {
        // Switches observation of local field 0 to the new view model so its later notifications
        // arrive in onFieldChange; bit 1 then refreshes the title and all visibilities.
        updateRegistration(0, viewModel);
        this.mViewmodel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModel((MainActivity.ViewModel) object, fieldId);
    }

    /**
     * Maps a notified property id to a dirty bit: 0 (the whole object) to 1, 7 to 2, 12 to 4 and
     * 14 to 8. For example, id 12 sets bit 4, which among the per-view masks only 21 (16+4+1)
     * holds, so just the confirm-driven visibilities change. Any other id returns false and
     * requests nothing.
     */
    private boolean onChangeViewModel(MainActivity.ViewModel viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 7) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 12) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId != 14) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
    }

    @Override
    public void executeBindings() {
        int viewModelIsBackBtnVisibleViewVISIBLEViewGONE;
        int viewModelIsConfirmBtnVisibleViewVISIBLEViewGONE;
        String viewModelTitle;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Snapshotting and clearing under the lock lets changes made during this pass set new
            // bits for another pass rather than be wiped.
            this.mDirtyFlags = 0;
        }
        int viewModelIsConfirmBtnVisibleViewVISIBLEViewGONE2 = 0;
        String viewModelTitle2 = null;
        // With a null view model the title is cleared and both flags read false, so mboundView5
        // and backLayout end up GONE while mainStatusLayout and scanLayout show.
        MainActivity.ViewModel viewModel = this.mViewmodel;
        if ((31 & dirtyFlags) != 0) {
            // Mask 25 = 16 + 8 + 1, so a full refresh, a new view model or property 14 re-reads
            // the title.
            if ((dirtyFlags & 25) != 0) {
                if (viewModel != null) {
                    viewModelTitle = viewModel.getTitle();
                } else {
                    viewModelTitle = null;
                }
                viewModelTitle2 = viewModelTitle;
            }
            // Mask 21 = 16 + 4 + 1 covers property 12, the confirm flag.
            if ((dirtyFlags & 21) != 0) {
                boolean z = false;
                if (viewModel != null) {
                    z = viewModel.isConfirmBtnVisible();
                }
                if ((dirtyFlags & 21) != 0) {
                    if (z) {
                        dirtyFlags |= 256;
                        viewModelIsBackBtnVisibleViewVISIBLEViewGONE = 1024;
                    } else {
                        dirtyFlags |= 128;
                        viewModelIsBackBtnVisibleViewVISIBLEViewGONE = 512;
                    }
                    dirtyFlags |= (long) viewModelIsBackBtnVisibleViewVISIBLEViewGONE;
                }
                // The two values are opposites. With confirm shown, mboundView5 is VISIBLE (0)
                // while mainStatusLayout and scanLayout are GONE (8); with confirm hidden the
                // reverse holds.
                int viewModelIsConfirmBtnVisibleViewVISIBLEViewGONE3 = z ? 0 : 8;
                viewModelIsConfirmBtnVisibleViewVISIBLEViewGONE = z ? 8 : 0;
                viewModelIsConfirmBtnVisibleViewVISIBLEViewGONE2 = viewModelIsConfirmBtnVisibleViewVISIBLEViewGONE3;
            } else {
                // When the confirm mask does not match, this value is never written, because the
                // visibility writes below test the same mask.
                viewModelIsConfirmBtnVisibleViewVISIBLEViewGONE = 0;
            }
            // Mask 19 = 16 + 2 + 1 covers property 7, the back flag; 8 is View.GONE and 0 is
            // View.VISIBLE.
            if ((dirtyFlags & 19) != 0) {
                boolean z2 = false;
                if (viewModel != null) {
                    z2 = viewModel.isBackBtnVisible();
                }
                if ((dirtyFlags & 19) != 0) {
                    if (z2) {
                        dirtyFlags |= 64;
                    } else {
                        dirtyFlags |= 32;
                    }
                }
                if (!z2) {
                    viewModelIsBackBtnVisibleViewVISIBLEViewGONE = 8;
                } else {
                    viewModelIsBackBtnVisibleViewVISIBLEViewGONE = 0;
                }
            } else {
                viewModelIsBackBtnVisibleViewVISIBLEViewGONE = 0;
            }
        } else {
            // No bit within 31 is set, so every write below is skipped and these zeros are never
            // applied.
            viewModelIsConfirmBtnVisibleViewVISIBLEViewGONE = 0;
            viewModelIsConfirmBtnVisibleViewVISIBLEViewGONE2 = 0;
            viewModelIsBackBtnVisibleViewVISIBLEViewGONE = 0;
        }
        if ((dirtyFlags & 25) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, viewModelTitle2);
        }
        // Listeners are attached only on a full refresh (bit 16). They do not depend on the view
        // model because each click reads this.mViewmodel when it happens.
        if ((16 & dirtyFlags) != 0) {
            this.backLayout.setOnClickListener(this.mCallback6);
            this.mainStatusLayout.setOnClickListener(this.mCallback7);
            this.mboundView5.setOnClickListener(this.mCallback10);
            this.resourcesTab.setOnClickListener(this.mCallback9);
            this.scanLayout.setOnClickListener(this.mCallback8);
            this.settingsTab.setOnClickListener(this.mCallback13);
            this.standboxTab.setOnClickListener(this.mCallback11);
            this.statusTab.setOnClickListener(this.mCallback12);
        }
        if ((dirtyFlags & 21) != 0) {
            this.mainStatusLayout.setVisibility(viewModelIsConfirmBtnVisibleViewVISIBLEViewGONE);
            this.mboundView5.setVisibility(viewModelIsConfirmBtnVisibleViewVISIBLEViewGONE2);
            this.scanLayout.setVisibility(viewModelIsConfirmBtnVisibleViewVISIBLEViewGONE);
        }
        if ((19 & dirtyFlags) != 0) {
            this.backLayout.setVisibility(viewModelIsBackBtnVisibleViewVISIBLEViewGONE);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with the full-refresh bit; every title and visibility mask
            // includes 16, so pending partial bits need not be kept.
            this.mDirtyFlags = 16;
        }
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit waits for the next executeBindings.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        int hasViewModel;
        switch (sourceId) {
            case 1:
                MainActivity.ViewModel viewModel = this.mViewmodel;
                if (viewModel == null) {
                    hasViewModel = 0;
                } else {
                    hasViewModel = 1;
                }
                if (hasViewModel != 0) {
                    viewModel.onConfirmClick();
                    return;
                }
                return;
            case 2:
                MainActivity.ViewModel viewModel2 = this.mViewmodel;
                if (viewModel2 == null) {
                    hasViewModel = 0;
                } else {
                    hasViewModel = 1;
                }
                if (hasViewModel != 0) {
                    viewModel2.onScanClick();
                    return;
                }
                return;
            case 3:
                MainActivity.ViewModel viewModel3 = this.mViewmodel;
                if (viewModel3 == null) {
                    hasViewModel = 0;
                } else {
                    hasViewModel = 1;
                }
                if (hasViewModel != 0) {
                    viewModel3.onLogoutClick();
                    return;
                }
                return;
            case 4:
                MainActivity.ViewModel viewModel4 = this.mViewmodel;
                if (viewModel4 == null) {
                    hasViewModel = 0;
                } else {
                    hasViewModel = 1;
                }
                if (hasViewModel != 0) {
                    viewModel4.onSaveClick();
                    return;
                }
                return;
            case 5:
                MainActivity.ViewModel viewModel5 = this.mViewmodel;
                if (viewModel5 == null) {
                    hasViewModel = 0;
                } else {
                    hasViewModel = 1;
                }
                if (hasViewModel != 0) {
                    viewModel5.showResourcesPage();
                    return;
                }
                return;
            case 6:
                MainActivity.ViewModel viewModel6 = this.mViewmodel;
                if (viewModel6 == null) {
                    hasViewModel = 0;
                } else {
                    hasViewModel = 1;
                }
                if (hasViewModel != 0) {
                    viewModel6.showSandboxPage();
                    return;
                }
                return;
            case 7:
                MainActivity.ViewModel viewModel7 = this.mViewmodel;
                if (viewModel7 == null) {
                    hasViewModel = 0;
                } else {
                    hasViewModel = 1;
                }
                if (hasViewModel != 0) {
                    viewModel7.showStatusPage();
                    return;
                }
                return;
            case 8:
                MainActivity.ViewModel viewModel8 = this.mViewmodel;
                if (viewModel8 == null) {
                    hasViewModel = 0;
                } else {
                    hasViewModel = 1;
                }
                if (hasViewModel != 0) {
                    viewModel8.showSettingsPage();
                    return;
                }
                return;
            default:
                return;
        }
    }

    static {
        // Maps each resource id to its slot index, so mapBindings finds these six views by id
        // rather than by tag.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.main_title_rela, 10);
        sViewsWithIds.put(R.id.main_vpn_status_img, 11);
        sViewsWithIds.put(R.id.viewPager, 12);
        sViewsWithIds.put(R.id.main_bottom_lin, 13);
        sViewsWithIds.put(R.id.save_view_parent, 14);
        sViewsWithIds.put(R.id.toolbar_action_handle, 15);
    }
}
