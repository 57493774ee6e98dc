/*
 * Data-binding class for the resource_item layout: it exposes the name TextView, a nested
 * RecyclerView, and a bindable ResourceItem variable. The static factories pass DataBindingUtil's
 * default component to inflateInternal or bind with the resource_item layout id, the same way as
 * the other binding classes.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.zenlevik.isecsp.browser.R;

public abstract class ResourceItemBinding extends ViewDataBinding {
  /**
   * Returned by getItem; setItem is abstract, so storing a new item and reacting to it is up to
   * the concrete subclass.
   */
  @Bindable
  public ResourceAdapter.ResourceItem item;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final RecyclerView itemRecycler;

  /**
   * The itemRv argument becomes itemRecycler; item stays null until setItem is called.
   */
  public ResourceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView itemName, RecyclerView itemRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemName = itemName;
    this.itemRecycler = itemRv;
  }

  @NonNull
  public static ResourceItemBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ResourceItemBinding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateViewWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ResourceItemBinding inflateViewWithComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates resource_item with the given root and attachToRoot; the overloads without a
    // component reach this method or inflateComponent with the default component.
    return ViewDataBinding.<ResourceItemBinding>inflateInternal(inflater, R.layout.resource_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ResourceItemBinding inflateComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ResourceItemBinding>inflateInternal(inflater, R.layout.resource_item, null, false, component);
  }

  public static ResourceItemBinding bindView(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ResourceItemBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from resource_item.
    return (ResourceItemBinding)bind(component, view, R.layout.resource_item);
  }

  @Nullable
  public ResourceAdapter.ResourceItem getItem() {
    return item;
  }

  public abstract void setItem(@Nullable ResourceAdapter.ResourceItem item);
}
