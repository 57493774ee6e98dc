/*
 * Binds the R.layout.portal_item layout, exposing its card and spinner image as final fields and
 * holding one bindable PortalListAdapter.PortalItem. Instances come from the static inflate
 * methods, which inflate that layout, or from bind, which wraps an existing view. Overloads that
 * lack a component use DataBindingUtil.getDefaultComponent(). setItem is implemented by the
 * concrete subclass, while getItem reads mItem directly.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.zenlevik.isecsp.browser.R;

public abstract class PortalItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView spinnerImageView;

  @Bindable
  public PortalListAdapter.PortalItem mItem;

  /**
   * Both views arrive already located in the layout; the component, root and local field count
   * pass to ViewDataBinding.
   */
  public PortalItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, ImageView spinnerImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.spinnerImageView = spinnerImageView;
  }

  public abstract void setItem(@Nullable PortalListAdapter.PortalItem item);

  @Nullable
  public PortalListAdapter.PortalItem getItem() {
    return mItem;
  }

  @NonNull
  public static PortalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PortalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PortalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<PortalItemBinding>inflateInternal(inflater, R.layout.portal_item, parent, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static PortalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false keep the inflated card unattached, leaving the caller to add it.
    return ViewDataBinding.<PortalItemBinding>inflateInternal(inflater, R.layout.portal_item, null, false, component);
  }

  public static PortalItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PortalItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on ViewDataBinding.bind returning the binding for R.layout.portal_item, the
    // layout id passed here.
    return (PortalItemBinding)bind(component, view, R.layout.portal_item);
  }
}
