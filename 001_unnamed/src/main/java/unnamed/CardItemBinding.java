/*
 * Binds a card layout holding a button and a title to a portal item. Both views get click
 * listeners that route through one callback by id, and either click asks the bound item to add an
 * account. A bit mask records pending work: setItem and observed item changes set bit 0x1,
 * invalidateAll sets 0x2, and executeBindings takes and clears the mask under the object lock,
 * attaching the listeners only when 0x2 was set.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CardItemBinding extends EmptyPortalItemBinding implements IdClickListener.ClickCallback {
  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  @Nullable private static final SparseIntArray sViewsWithIds = null;
  
  private long mDirtyFlags = -1L;
  
  @NonNull
  private final ImageButton mButton;
  
  @Nullable
  private final View.OnClickListener mOnClickListener;
  
  @Nullable
  private final View.OnClickListener mOnClickListener2;
  
  @NonNull
  private final TextView mTitle;
  
  public CardItemBinding(@Nullable DataBindingComponent paramDataBindingComponent, @NonNull View paramView) {
    // mapBindings locates three views, which the private constructor reads as card at index 0,
    // button at 1 and title at 2.
    this(paramDataBindingComponent, paramView, mapBindings(paramDataBindingComponent, paramView, 3, sIncludes, sViewsWithIds));
  }
  
  private CardItemBinding(DataBindingComponent paramDataBindingComponent, View paramView, Object[] paramArrayOfObject) {
    super(paramDataBindingComponent, paramView, 1, (CardView)paramArrayOfObject[0]);
    this.cardView.setTag(null);
    this.mButton = (ImageButton)paramArrayOfObject[1];
    this.mButton.setTag(null);
    this.mTitle = (TextView)paramArrayOfObject[2];
    this.mTitle.setTag(null);
    setRootTag(paramView);
    // These ids come back in onItemClick: 2 from the title's listener and 1 from the button's.
    this.mOnClickListener = new IdClickListener(this, 2);
    this.mOnClickListener2 = new IdClickListener(this, 1);
    invalidateAll();
  }
  
  /**
   * Only field id 0 marks the item dirty; other ids are reported as not handled.
   */
  private boolean onViewModelChanged(PortalListAdapter.PortalItem paramPortalItem, int paramInt) {
    if (paramInt != 0)
      return false; 
    synchronized (this) {
      this.mDirtyFlags |= 0x1L;
      return true;
    } 
  }
  
  @Override
  public final void onItemClick(int paramInt, View paramView) {
    // Ids 1 and 2 do the same thing; any other id is ignored, as is a click while no item is
    // bound.
    if (paramInt != 1) {
      if (paramInt == 2) {
        PortalListAdapter.PortalItem portalItem = this.mItem;
        if (portalItem != null)
          portalItem.addAccount(); 
      } 
    } else {
      PortalListAdapter.PortalItem portalItem = this.mItem;
      if (portalItem != null)
        portalItem.addAccount(); 
    } 
  }
  
  @Override
  public void executeBindings() {
    long l;
    synchronized (this) {
      l = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    } 
    if ((l & 0x2L) != 0L) {
      this.mButton.setOnClickListener(this.mOnClickListener2);
      this.mTitle.setOnClickListener(this.mOnClickListener);
    } 
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.mDirtyFlags != 0L)
        return true; 
      return false;
    } 
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, so a pending 0x1 is dropped; the constructor's call also replaces
      // the initial all-ones value.
      this.mDirtyFlags = 2L;
    } 
    requestRebind();
  }
  
  @Override
  public boolean onFieldChange(int paramInt1, Object paramObject, int paramInt2) {
    if (paramInt1 != 0)
      return false; 
    return onViewModelChanged((PortalListAdapter.PortalItem)paramObject, paramInt2);
  }
  
  @Override
  public void setItem(@Nullable PortalListAdapter.PortalItem paramPortalItem) {
    // Registers slot 0 to observe the new item, which is how later item changes reach
    // onFieldChange.
    updateRegistration(0, paramPortalItem);
    this.mItem = paramPortalItem;
    synchronized (this) {
      this.mDirtyFlags |= 0x1L;
    } 
    notifyPropertyChanged(83);
    super.requestRebind();
  }
  
  @Override
  public boolean setVariable(int paramInt, @Nullable Object paramObject) {
    // Only variable id 83, the same id setItem announces, is accepted; any other id returns false
    // and changes nothing.
    boolean bool = true;
    if (83 != paramInt)
      bool = false; 
    if (bool) {
      setItem((PortalListAdapter.PortalItem)paramObject);
      return true;
    } 
    return false;
  }
}
