/*
 * Binds one portal list item to a card layout with Android data binding. It observes the item,
 * turns each property change into a bit in mDirtyFlags, and on the next rebind pushes only the
 * affected values into the card's texts, buttons and spinner. setItem or a property notification
 * sets bits and requests a rebind. executeBindings snapshots and clears the bits, reads the
 * getters it needs and updates the views whose masks match. Four clickable views share
 * IdClickListener instances whose ids onItemClick maps to item actions.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ItemCardBinding extends PortalItemBinding implements IdClickListener.ClickCallback {
    /**
     * With no resource-id table, mapBindings locates every one of the ten slots by its binding
     * tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * mCallback15 to mCallback18 carry click ids 1 to 4 and are attached to mboundView1, 6, 7 and
     * 9 in that order; onItemClick switches on the id, not on the field.
     */
    private final View.OnClickListener mCallback15;
    private final View.OnClickListener mCallback16;
    private final View.OnClickListener mCallback17;
    private final View.OnClickListener mCallback18;
    /**
     * Starts with every bit set, and the constructor's invalidateAll narrows it to 2048. Bits 1 to
     * 1024 mark item changes, and 2048 marks a full refresh.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final Button mboundView6;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final Button mboundView9;

    public ItemCardBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View root) {
        // Maps ten view slots, indices 0 to 9, from the inflated root and hands them to the
        // private constructor.
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ItemCardBinding(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, and local field 0 is the item; slot 0 and
        // slot 8 become the inherited cardView and spinnerImageView.
        super(dataBindingComponent, root, 1, (CardView) bindings[0], (ImageView) bindings[8]);
        // Binding tags serve only to locate views during mapping, so each mapped view has its tag
        // cleared afterwards.
        this.cardView.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (Button) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (Button) bindings[9];
        this.mboundView9.setTag(null);
        this.spinnerImageView.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view.
        setRootTag(root);
        this.mCallback18 = new IdClickListener(this, 4);
        this.mCallback16 = new IdClickListener(this, 2);
        this.mCallback17 = new IdClickListener(this, 3);
        this.mCallback15 = new IdClickListener(this, 1);
        // Sets the full-refresh bit and requests a rebind, so the first executeBindings fills
        // every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variableValue) {
        boolean z = true;
        if (83 != variableId) {
            z = false;
        } else {
            setItem((PortalListAdapter.PortalItem) variableValue);
        }
        return z;
    }

    @Override
    public void setItem(@Nullable PortalListAdapter.PortalItem item) {
        // Moves observation of local field 0 from the previous item to this one, so later property
        // notifications from the new item reach onFieldChange.
        updateRegistration(0, item);
        this.mItem = item;
        synchronized (this) {
            // Bit 1 is part of every view mask in executeBindings, so a new item refreshes all
            // item-derived views; the lock matches the one executeBindings takes when it reads and
            // clears the flags.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the item, is observed; any other local id is ignored.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeItem((PortalListAdapter.PortalItem) object, fieldId);
    }

    /**
     * Maps a property id from the item's notification to one dirty bit and returns true to request
     * a rebind. Id 0 means the whole item changed and sets bit 1, which every view mask contains.
     * For example, id 61 sets bit 16, which among the per-view masks only 2065 (2048+16+1) holds,
     * so only the port text is rewritten. An unknown id returns false and causes no rebind.
     */
    private boolean onChangeItem(PortalListAdapter.PortalItem item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 69) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 79) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == 34) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (fieldId == 61) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (fieldId == 40) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        } else if (fieldId == 46) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        } else if (fieldId == 45) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        } else if (fieldId == 25) {
            synchronized (this) {
                this.mDirtyFlags |= 256;
            }
            return true;
        } else if (fieldId == 63) {
            synchronized (this) {
                this.mDirtyFlags |= 512;
            }
            return true;
        } else if (fieldId != 8) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 1024;
            }
            return true;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags under the lock means a change arriving during this
            // pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // A null item leaves every string null and every flag false. Texts are cleared,
        // mboundView1 becomes INVISIBLE, the other toggled views become GONE and the login button
        // is disabled.
        PortalListAdapter.PortalItem item = this.mItem;
        String itemTitle = null;
        String itemGatewayName = null;
        String itemPort = null;
        String itemLastAccess = null;
        boolean itemIsLoginBtnEnabled = false;
        int itemIsShowCloseViewVISIBLEViewINVISIBLE = 0;
        int itemIsLoginBtnVisibleViewVISIBLEViewGONE = 0;
        int itemIsCancelBtnVisibleViewVISIBLEViewGONE = 0;
        int itemIsEditGatewayVisibleViewVISIBLEViewGONE = 0;
        int itemIsProgressVisibleViewVISIBLEViewGONE = 0;
        // Each mask below is 2048 + 1 + one property bit, so a full refresh, a new item or that
        // one property's change reads the getter; 4095 is the union of all twelve bits.
        if ((4095 & dirtyFlags) != 0) {
            if ((dirtyFlags & 2051) != 0) {
                boolean itemIsShowClose = false;
                if (item != null) {
                    itemIsShowClose = item.isShowClose();
                }
                if ((dirtyFlags & 2051) != 0) {
                    if (itemIsShowClose) {
                        dirtyFlags |= 2097152;
                    } else {
                        dirtyFlags |= 1048576;
                    }
                }
                // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden close area keeps its
                // space; the other toggles below use 8, View.GONE, and give their space up.
                itemIsShowCloseViewVISIBLEViewINVISIBLE = itemIsShowClose ? 0 : 4;
            }
            if ((dirtyFlags & 2081) != 0 && item != null) {
                itemLastAccess = item.getLastAccess();
            }
            if ((dirtyFlags & 2065) != 0 && item != null) {
                itemPort = item.getPort();
            }
            if ((dirtyFlags & 2113) != 0) {
                boolean itemIsLoginBtnVisible = false;
                if (item != null) {
                    itemIsLoginBtnVisible = item.isLoginBtnVisible();
                }
                if ((dirtyFlags & 2113) != 0) {
                    if (itemIsLoginBtnVisible) {
                        dirtyFlags |= 32768;
                    } else {
                        dirtyFlags |= 16384;
                    }
                }
                itemIsLoginBtnVisibleViewVISIBLEViewGONE = itemIsLoginBtnVisible ? 0 : 8;
            }
            if ((dirtyFlags & 3073) != 0) {
                boolean itemIsCancelBtnVisible = false;
                if (item != null) {
                    itemIsCancelBtnVisible = item.isCancelBtnVisible();
                }
                if ((dirtyFlags & 3073) != 0) {
                    if (itemIsCancelBtnVisible) {
                        dirtyFlags |= 524288;
                    } else {
                        dirtyFlags |= 262144;
                    }
                }
                itemIsCancelBtnVisibleViewVISIBLEViewGONE = itemIsCancelBtnVisible ? 0 : 8;
            }
            if ((dirtyFlags & 2305) != 0) {
                boolean itemIsEditGatewayVisible = false;
                if (item != null) {
                    itemIsEditGatewayVisible = item.isEditGatewayVisible();
                }
                if ((dirtyFlags & 2305) != 0) {
                    if (itemIsEditGatewayVisible) {
                        dirtyFlags |= 131072;
                    } else {
                        dirtyFlags |= 65536;
                    }
                }
                itemIsEditGatewayVisibleViewVISIBLEViewGONE = itemIsEditGatewayVisible ? 0 : 8;
            }
            if ((dirtyFlags & 2177) != 0 && item != null) {
                itemIsLoginBtnEnabled = item.isLoginBtnEnabled();
            }
            if ((dirtyFlags & 2561) != 0) {
                boolean itemIsProgressVisible = false;
                if (item != null) {
                    itemIsProgressVisible = item.isProgressVisible();
                }
                if ((dirtyFlags & 2561) != 0) {
                    if (itemIsProgressVisible) {
                        dirtyFlags |= 8192;
                    } else {
                        dirtyFlags |= 4096;
                    }
                }
                itemIsProgressVisibleViewVISIBLEViewGONE = itemIsProgressVisible ? 0 : 8;
            }
            if ((dirtyFlags & 2057) != 0 && item != null) {
                itemGatewayName = item.getGatewayName();
            }
            if ((dirtyFlags & 2053) != 0 && item != null) {
                itemTitle = item.getTitle();
            }
        }
        if ((dirtyFlags & 2051) != 0) {
            this.mboundView1.setVisibility(itemIsShowCloseViewVISIBLEViewINVISIBLE);
        }
        if ((2048 & dirtyFlags) != 0) {
            // Listeners are set only on a full refresh. Each click reads this.mItem when it
            // happens, so replacing the item needs no rebinding of listeners.
            this.mboundView1.setOnClickListener(this.mCallback15);
            this.mboundView6.setOnClickListener(this.mCallback16);
            this.mboundView7.setOnClickListener(this.mCallback17);
            this.mboundView9.setOnClickListener(this.mCallback18);
        }
        if ((dirtyFlags & 2053) != 0) {
            // TextViewBindingAdapter.setText skips the write when the new text equals the current
            // one.
            TextViewBindingAdapter.setText(this.mboundView2, itemTitle);
        }
        if ((dirtyFlags & 2057) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, itemGatewayName);
        }
        if ((dirtyFlags & 2065) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, itemPort);
        }
        if ((dirtyFlags & 2081) != 0) {
            TextViewBindingAdapter.setText(this.mboundView5, itemLastAccess);
        }
        if ((dirtyFlags & 2113) != 0) {
            this.mboundView6.setVisibility(itemIsLoginBtnVisibleViewVISIBLEViewGONE);
        }
        if ((2177 & dirtyFlags) != 0) {
            // The login button's enabled state and its visibility come from separate properties,
            // bits 128 and 64, so each is rewritten only when its own property changes.
            this.mboundView6.setEnabled(itemIsLoginBtnEnabled);
        }
        if ((2305 & dirtyFlags) != 0) {
            this.mboundView7.setVisibility(itemIsEditGatewayVisibleViewVISIBLEViewGONE);
        }
        if ((3073 & dirtyFlags) != 0) {
            this.mboundView9.setVisibility(itemIsCancelBtnVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 2561) != 0) {
            this.spinnerImageView.setVisibility(itemIsProgressVisibleViewVISIBLEViewGONE);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing into them; every view mask includes 2048, so
            // dropping pending partial bits loses nothing.
            this.mDirtyFlags = 2048;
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
        boolean hasItem;
        switch (sourceId) {
            case 1:
                PortalListAdapter.PortalItem portalItem = this.mItem;
                if (portalItem == null) {
                    hasItem = false;
                } else {
                    hasItem = true;
                }
                if (hasItem) {
                    portalItem.deleteAccount();
                    return;
                }
                return;
            case 2:
                PortalListAdapter.PortalItem portalItem2 = this.mItem;
                if (portalItem2 == null) {
                    hasItem = false;
                } else {
                    hasItem = true;
                }
                if (hasItem) {
                    portalItem2.login();
                    return;
                }
                return;
            case 3:
                PortalListAdapter.PortalItem portalItem3 = this.mItem;
                if (portalItem3 == null) {
                    hasItem = false;
                } else {
                    hasItem = true;
                }
                if (hasItem) {
                    portalItem3.editAccount();
                    return;
                }
                return;
            case 4:
                PortalListAdapter.PortalItem portalItem4 = this.mItem;
                if (portalItem4 == null) {
                    hasItem = false;
                } else {
                    hasItem = true;
                }
                if (hasItem) {
                    portalItem4.cancelLogin();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
