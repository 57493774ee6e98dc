/*
 * Binds the home screen layout to a ResourceFragment.ResourceViewModel, turning its booleans into
 * view visibilities and its status and error messages into text. Changes are tracked as bits in
 * mDirtyFlags. setViewModel sets bit 1, property changes from the observed view model reach
 * markDirty through onFieldChange and set one bit per field, and invalidateAll sets bit 512.
 * executeBindings takes and clears the flags, then updates only the views whose mask shares a bit
 * with them. Clicks on two layouts come back through onItemClick and are forwarded to view model
 * methods.
 */
package unnamed;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.stx.xhb.xbanner.XBanner;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.ShSwitchView;

public class HomeBinding extends ViewBindingBase implements IdClickListener.ClickCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final RelativeLayout statusLayout;
    @NonNull
    private final LinearLayout connectedLayout;
    @NonNull
    private final View dividerView;
    @NonNull
    private final RelativeLayout keyLayout;
    @Nullable
    private final View.OnClickListener firstClickListener;
    @NonNull
    private final RelativeLayout settingsLayout;
    @Nullable
    private final View.OnClickListener secondClickListener;
    @NonNull
    private final View separatorView;
    @NonNull
    private final TextView descriptionText;
    @NonNull
    private final View bottomDivider;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.xbanner, 12);
        sViewsWithIds.put(R.id.imgStatus, 13);
        sViewsWithIds.put(R.id.switchVpn, 14);
        sViewsWithIds.put(R.id.wg_tv_key, 15);
        sViewsWithIds.put(R.id.wgDataText, 16);
        sViewsWithIds.put(R.id.wg_right, 17);
        sViewsWithIds.put(R.id.accessModeText, 18);
        sViewsWithIds.put(R.id.list_view_rela, 19);
        sViewsWithIds.put(R.id.img_online_dot, 20);
        sViewsWithIds.put(R.id.tv_online_time, 21);
    }

    public HomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the size of the bindings array, slots 0 to 21, filled from the root's tagged views
        // and the ids mapped above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private HomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Some slots go to the base class constructor; the slots not passed there are kept in the
        // private fields below.
        super(bindingComponent, root, 1
                , (ListView) bindings[11]
                , (TextView) bindings[18]
                , (ImageView) bindings[20]
                , (ImageView) bindings[13]
                , (ListView) bindings[9]
                , (RelativeLayout) bindings[19]
                , (TextView) bindings[2]
                , (ShSwitchView) bindings[14]
                , (TextView) bindings[21]
                , (AppCompatTextView) bindings[16]
                , (ImageView) bindings[17]
                , (AppCompatTextView) bindings[15]
                , (XBanner) bindings[12]
        );
        // All bits stay set until invalidateAll at the end narrows the flags to 512, the
        // full-rebind bit.
        this.mDirtyFlags = -1L;
        this.accessModeListView.setTag(null);
        this.resourceList.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statusLayout = (RelativeLayout) bindings[1];
        this.statusLayout.setTag(null);
        this.connectedLayout = (LinearLayout) bindings[10];
        this.connectedLayout.setTag(null);
        this.dividerView = (View) bindings[3];
        this.dividerView.setTag(null);
        this.keyLayout = (RelativeLayout) bindings[4];
        this.keyLayout.setTag(null);
        this.settingsLayout = (RelativeLayout) bindings[5];
        this.settingsLayout.setTag(null);
        this.separatorView = (View) bindings[6];
        this.separatorView.setTag(null);
        this.descriptionText = (TextView) bindings[7];
        this.descriptionText.setTag(null);
        this.bottomDivider = (View) bindings[8];
        this.bottomDivider.setTag(null);
        this.titleText.setTag(null);
        this.setRootTag(root);
        // Ids 1 and 2 come back to onItemClick; executeBindings attaches these listeners to
        // keyLayout and settingsLayout.
        this.firstClickListener = new IdClickListener(this, 1);
        this.secondClickListener = new IdClickListener(this, 2);
        this.invalidateAll();
    }

    @Override
    public final void onItemClick(int id, View view) {
        ResourceFragment.ResourceViewModel viewModel = this.viewModel;
        boolean viewModelNonNull = viewModel != null;
        if (viewModelNonNull) {
            if (id != 1) {
                if (id == 2) {
                    viewModel.showAccessModeList();
                }
            } else {
                viewModel.showDataCenterDialog();
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0L;
        // Flags are read and cleared under the lock, so a change that arrives while views are
        // updating sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        ResourceFragment.ResourceViewModel viewModel = this.viewModel;
        String viewModelTitle = null;
        // Visibilities default to 0 (View.VISIBLE), but each one is used only when its mask
        // matches, which is also when it is computed.
        int wgIconVisible = 0;
        int settingsLayoutVisible = 0;
        int statusLayoutVisible = 0;
        int connectedLayoutVisible = 0;
        int listViewRelaVisible = 0;
        boolean viewModelShouldShowDesc = false;
        String viewModelDescriptionText = null;
        int secondaryListViewVisible = 0;
        int separatorViewVisible = 0;
        int dividerViewVisible = 0;

        // 515 is 512 | 2 | 1. The status layout is recomputed on a full rebind, on a new view
        // model, or when field id 84 sets bit 2 in markDirty.
        long hashStatus = dirtyFlags & 515L;
        if (hashStatus != 0L) {
            boolean viewModelShouldShowStatusLayout = viewModel != null ? viewModel.isVpnVisible() : false;
            if (hashStatus != 0L) {
                dirtyFlags |= viewModelShouldShowStatusLayout ? 2048L : 1024L;
            }
            // 8 is View.GONE. A null view model counts as false, so the status layout is hidden.
            statusLayoutVisible = viewModelShouldShowStatusLayout ? 0 : 8;
        }

        // 529 is 512 | 16 | 1, with bit 16 coming from field id 1.
        long hashSettingsLayout = dirtyFlags & 529L;
        if (hashSettingsLayout != 0L) {
            boolean viewModelShouldShowSettingsLayout = viewModel != null ? viewModel.isAccessVisible() : false;
            if (hashSettingsLayout != 0L) {
                dirtyFlags |= viewModelShouldShowSettingsLayout ? 32768L : 16384L;
            }
            settingsLayoutVisible = viewModelShouldShowSettingsLayout ? 0 : 8;
        }

        // 641 is 512 | 128 | 1, with bit 128 coming from field id 43.
        long hashViewModel = dirtyFlags & 641L;
        if (hashViewModel != 0L) {
            boolean viewModelHasTitle = viewModel != null ? viewModel.isListVisible() : false;
            if (hashViewModel != 0L) {
                dirtyFlags |= viewModelHasTitle ? 2097152L : 1048576L;
                dirtyFlags |= viewModelHasTitle ? 33554432L : 16777216L;
            }
            // The two values are opposite. With isListVisible true, resourceList shows and
            // connectedLayout is gone. When it is false or there is no view model, connectedLayout
            // shows instead.
            connectedLayoutVisible = viewModelHasTitle ? 8 : 0;
            secondaryListViewVisible = viewModelHasTitle ? 0 : 8;
        }

        // 769 is 512 | 256 | 1, with bit 256 coming from field id 3. The result sets
        // accessModeListView's visibility.
        long hashListView = dirtyFlags & 769L;
        if (hashListView != 0L) {
            boolean viewModelIsListViewVisible = viewModel != null ? viewModel.isAccessModeVisible() : false;
            if (hashListView != 0L) {
                dirtyFlags |= viewModelIsListViewVisible ? 8192L : 4096L;
            }
            listViewRelaVisible = viewModelIsListViewVisible ? 0 : 8;
        }

        // 545 is 512 | 32 | 1, with bit 32 coming from field id 32.
        long hashDesc = dirtyFlags & 545L;
        if (hashDesc != 0L) {
            viewModelDescriptionText = viewModel != null ? viewModel.getErrorMessage() : null;
            // TextUtils.isEmpty treats null and "" alike, so a missing view model or a blank error
            // hides the separator. The description text is still set, and null clears it.
            boolean viewModelDescriptionTextIsEmpty = TextUtils.isEmpty(viewModelDescriptionText);
            if (hashDesc != 0L) {
                dirtyFlags |= viewModelDescriptionTextIsEmpty ? 131072L : 65536L;
            }
            separatorViewVisible = viewModelDescriptionTextIsEmpty ? 8 : 0;
        }

        // 577 is 512 | 64 | 1, with bit 64 coming from field id 42. The result sets bottomDivider.
        long hashBottom = dirtyFlags & 577L;
        if (hashBottom != 0L) {
            boolean viewModelShouldShowBottomDivider = viewModel != null ? viewModel.isListMarginTopVisible() : false;
            if (hashBottom != 0L) {
                dirtyFlags |= viewModelShouldShowBottomDivider ? 8388608L : 4194304L;
            }
            wgIconVisible = viewModelShouldShowBottomDivider ? 0 : 8;
        }

        // 517 is 512 | 4 | 1, with bit 4 coming from field id 76. Without a view model the title
        // text is set to null and cleared.
        if ((dirtyFlags & 517L) != 0L) {
            viewModelTitle = viewModel != null ? viewModel.getStatusMessage() : null;
        }

        // 521 is 512 | 8 | 1, with bit 8 coming from field id 85. isWgAvailable sets both
        // dividerView and keyLayout.
        long hashDivider = dirtyFlags & 521L;
        if (hashDivider != 0L) {
            viewModelShouldShowDesc = viewModel != null ? viewModel.isWgAvailable() : false;
            if (hashDivider != 0L) {
                dirtyFlags |= viewModelShouldShowDesc ? 524288L : 262144L;
            }
            dividerViewVisible = viewModelShouldShowDesc ? 0 : 8;
        }

        // Each view update repeats the mask of the block that computed its value, so a view is
        // touched only when its input was recomputed.
        if ((dirtyFlags & 769L) != 0L) {
            this.accessModeListView.setVisibility(listViewRelaVisible);
        }

        if ((dirtyFlags & 641L) != 0L) {
            this.resourceList.setVisibility(secondaryListViewVisible);
            this.connectedLayout.setVisibility(connectedLayoutVisible);
        }

        if ((dirtyFlags & 515L) != 0L) {
            this.statusLayout.setVisibility(statusLayoutVisible);
        }

        if ((dirtyFlags & 521L) != 0L) {
            this.dividerView.setVisibility(dividerViewVisible);
            this.keyLayout.setVisibility(dividerViewVisible);
        }

        // Only the full-rebind bit attaches the click listeners, so they are set after
        // invalidateAll and not on each view model change.
        if ((dirtyFlags & 512L) != 0L) {
            this.keyLayout.setOnClickListener(this.firstClickListener);
            this.settingsLayout.setOnClickListener(this.secondClickListener);
        }

        if ((dirtyFlags & 529L) != 0L) {
            this.settingsLayout.setVisibility(settingsLayoutVisible);
        }

        if ((dirtyFlags & 545L) != 0L) {
            this.separatorView.setVisibility(separatorViewVisible);
            TextViewBindingAdapter.setText(this.descriptionText, viewModelDescriptionText);
        }

        if ((dirtyFlags & 577L) != 0L) {
            this.bottomDivider.setVisibility(wgIconVisible);
        }

        if ((dirtyFlags & 517L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 512L;
        }

        this.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable ResourceFragment.ResourceViewModel viewModel) {
        // Registers the view model as observed local field 0, which is why onFieldChange routes
        // case 0 to markDirty.
        this.updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 1 is in every view's mask, so a new view model rebinds all views except the
            // click listeners.
            this.mDirtyFlags |= 1L;
        }

        // 83 is the same id that setVariable accepts for the view model.
        this.notifyPropertyChanged(83);
        super.requestRebind();
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.markDirty((ResourceFragment.ResourceViewModel)object, fieldId);
            default:
                return false;
        }
    }

    private boolean markDirty(ResourceFragment.ResourceViewModel object, int fieldId) {
        // Field id 0 sets bit 1, the same as a new view model, so every view rebinds. Each other
        // recognised id sets its own bit, and unknown ids return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else if (fieldId == 84) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else if (fieldId == 76) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else if (fieldId == 85) {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
            }

            return true;
        } else if (fieldId == 1) {
            synchronized(this) {
                this.mDirtyFlags |= 16L;
            }

            return true;
        } else if (fieldId == 32) {
            synchronized(this) {
                this.mDirtyFlags |= 32L;
            }

            return true;
        } else if (fieldId == 42) {
            synchronized(this) {
                this.mDirtyFlags |= 64L;
            }

            return true;
        } else if (fieldId == 43) {
            synchronized(this) {
                this.mDirtyFlags |= 128L;
            }

            return true;
        } else if (fieldId == 3) {
            synchronized(this) {
                this.mDirtyFlags |= 256L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id other than 83 returns false, telling the caller this layout has no such variable.
        boolean handled = true;
        switch (variableId) {
            case 83:
                this.setViewModel((ResourceFragment.ResourceViewModel) variable);
                break;
            default:
                handled = false;
        }

        return handled;
    }
}
