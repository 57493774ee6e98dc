/*
 * Data-binding class for the empty_portal_item layout that exposes its CardView and the bound
 * PortalItem. The overloads that take no component pass DataBindingUtil's default component and
 * funnel into ViewDataBinding.inflateInternal, or into bind, with this layout id. A concrete
 * subclass supplies setItem.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.zenlevik.isecsp.browser.R;

public abstract class EmptyPortalItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @Bindable
  public PortalListAdapter.PortalItem mItem;

  public EmptyPortalItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
  }

  public abstract void setItem(@Nullable PortalListAdapter.PortalItem item);

  @Nullable
  public PortalListAdapter.PortalItem getItem() {
    return mItem;
  }

  @NonNull
  public static EmptyPortalItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Neither parents nor attaches the view, like the component overload, which passes null and
    // false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EmptyPortalItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmptyPortalItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the row is added to root at once; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<EmptyPortalItemBinding>inflateInternal(inflater, R.layout.empty_portal_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static EmptyPortalItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<EmptyPortalItemBinding>inflateInternal(inflater, R.layout.empty_portal_item, null, false, component);
  }

  public static EmptyPortalItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmptyPortalItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from empty_portal_item.
    return (EmptyPortalItemBinding)bind(component, view, R.layout.empty_portal_item);
  }
}
