package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.access_mode_item: the mode name (binding_1), a check image (binding_2) shown
 * while isImgVisible, and a row click that selects the mode.
 */
public class AccessModeItemBinding extends ViewDataBinding {
  private long mDirtyFlags = -1L;

  @NonNull
  private final TextView mName;

  @NonNull
  private final ImageView mCheck;

  @Nullable
  private ResourceFragment.AccessModeItem mItem;

  public AccessModeItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
  }

  private AccessModeItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1);
    ((View) bindings[0]).setTag(null);
    this.mName = (TextView) bindings[1];
    this.mName.setTag(null);
    this.mCheck = (ImageView) bindings[2];
    this.mCheck.setTag(null);
    setRootTag(root);
    root.setOnClickListener(v -> {
      if (this.mItem != null)
        this.mItem.select();
    });
    invalidateAll();
  }

  public void setItem(@Nullable ResourceFragment.AccessModeItem item) {
    updateRegistration(0, item);
    this.mItem = item;
    synchronized (this) {
      this.mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.mDirtyFlags = 0L;
    }
    if (this.mItem != null) {
      this.mName.setText(this.mItem.getName());
      this.mCheck.setVisibility(this.mItem.isImgVisible() ? View.VISIBLE : View.INVISIBLE);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.mDirtyFlags != 0L;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (localFieldId != 0)
      return false;
    synchronized (this) {
      this.mDirtyFlags |= 0x1L;
    }
    return true;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (variable instanceof ResourceFragment.AccessModeItem) {
      setItem((ResourceFragment.AccessModeItem) variable);
      return true;
    }
    return false;
  }
}
