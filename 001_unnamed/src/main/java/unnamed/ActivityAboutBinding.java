/*
 * Binds the activity_about layout to Java. It exposes the layout's ImageView as aboutImg and holds
 * an AboutActivity.AboutViewModel for the layout's expressions. Instances come only from the
 * static inflate and bind methods, which pass the activity_about layout id to ViewDataBinding, and
 * a concrete subclass supplies setAbout. The overloads without a component argument pass
 * DataBindingUtil's default component.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.AboutActivity;

public abstract class ActivityAboutBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor and non-null for as long as the binding exists.
   */
  @NonNull
  public final ImageView aboutImg;

  @Bindable
  public AboutActivity.AboutViewModel mAbout;

  public ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView aboutImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutImg = aboutImg;
  }

  public abstract void setAbout(@Nullable AboutActivity.AboutViewModel about);

  @Nullable
  public AboutActivity.AboutViewModel getAbout() {
    return mAbout;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root with attachToRoot false leaves the inflated view detached, so the caller
    // must add binding.getRoot() to a parent.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, null, false, component);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, root, attachToRoot, component);
  }

  public static ActivityAboutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAboutBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of ViewDataBinding.bind for the activity_about layout, so the view passed
    // in should be that layout's root.
    return (ActivityAboutBinding)bind(component, view, R.layout.activity_about);
  }
}
