/*
 * Binds the R.layout.activity_main layout to typed view references and to a bindable
 * MainActivity.ViewModel. The static inflate methods create an instance by inflating that layout,
 * and the bind methods wrap a view that is already inflated. Each overload without a component
 * argument hands DataBindingUtil.getDefaultComponent() to the overload that takes one. The
 * constructor receives every view already located in the layout and keeps it in a final field, so
 * callers reach views through these fields instead of lookups. The view model lives in mViewmodel,
 * and writing it is left to the concrete subclass's setViewModel.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.MainActivity;

public abstract class MainActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final LinearLayout mainBottomLayout;

  @NonNull
  public final LinearLayout mainStatusLayout;

  @NonNull
  public final RelativeLayout mainTitleLayout;

  @NonNull
  public final ImageView mainVpnStatusImage;

  @NonNull
  public final LinearLayout resourcesTab;

  @NonNull
  public final LinearLayout scanLayout;

  @NonNull
  public final LinearLayout settingsTab;

  @NonNull
  public final LinearLayout standboxTab;

  @NonNull
  public final LinearLayout statusTab;

  @NonNull
  public final ViewPager viewPager;

  @Bindable
  public MainActivity.ViewModel mViewmodel;

  /** The root layout, the page title, the save button's holder and the scan/status holder. */
  @NonNull
  public final LinearLayout mainBgLl;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final LinearLayout saveViewPararent;

  @NonNull
  public final LinearLayout toolbarActionHudle;

  /**
   * Each view parameter is stored in the field of the same name, while the component, root and
   * _localFieldCount pass unchanged to ViewDataBinding. The assignments after super are
   * independent, so their order has no effect.
   */
  public MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout backLayout, LinearLayout mainBottomLayout, LinearLayout mainStatusLayout,
      RelativeLayout mainTitleLayout, ImageView mainVpnStatusImage,
      LinearLayout resourcesTab, LinearLayout scanLayout,
      LinearLayout settingsTab, LinearLayout standboxTab, LinearLayout statusTab,
      ViewPager viewPager, LinearLayout mainBgLl, TextView pageTitle, LinearLayout saveViewPararent,
      LinearLayout toolbarActionHudle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainBgLl = mainBgLl;
    this.pageTitle = pageTitle;
    this.saveViewPararent = saveViewPararent;
    this.toolbarActionHudle = toolbarActionHudle;
    this.backLayout = backLayout;
    this.mainBottomLayout = mainBottomLayout;
    this.mainStatusLayout = mainStatusLayout;
    this.mainTitleLayout = mainTitleLayout;
    this.mainVpnStatusImage = mainVpnStatusImage;
    this.resourcesTab = resourcesTab;
    this.scanLayout = scanLayout;
    this.settingsTab = settingsTab;
    this.standboxTab = standboxTab;
    this.statusTab = statusTab;
    this.viewPager = viewPager;
  }

  /**
   * Accepts null; how mViewmodel and the bound views are updated is up to the concrete subclass.
   */
  public abstract void setViewModel(@Nullable MainActivity.ViewModel viewModel);

  @Nullable
  public MainActivity.ViewModel getViewModel() {
    return mViewmodel;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The inflated layout gets no parent and is never attached, because the overload it calls
    // passes null and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_main into the given parent, attaching only when
    // attachToParent is true, and the explicit type argument types the returned binding.
    return ViewDataBinding.<MainActivityBinding>inflateInternal(inflater, R.layout.activity_main, parent, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MainActivityBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static MainActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes R.layout.activity_main as the expected layout id to ViewDataBinding.bind and casts
    // the binding it returns to this type.
    return (MainActivityBinding)bind(component, view, R.layout.activity_main);
  }
}
