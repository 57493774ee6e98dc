/*
 * Data-binding class for the activity_otp1 layout: it keeps final references to the seven views
 * the layout exposes and offers static factories that either inflate the layout or bind a view
 * that is already inflated. The factories without a component argument pass DataBindingUtil's
 * default component to the variants that take one. Those variants call
 * ViewDataBinding.inflateInternal or bind with the same layout id, so every path ends in the
 * library's binding machinery.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.otp.OTPCodeView;
import net.zenlevik.isecsp.otp.PureProgressBar;

/**
 * Abstract, so instances come from the library's concrete subclass produced by inflateInternal or
 * bind, not from direct construction.
 */
public abstract class ActivityOtp1Binding extends ViewDataBinding {
  @NonNull
  public final Button btnCopy;

  @NonNull
  public final Button btnSync;

  @NonNull
  public final PureProgressBar pureProgressBar;

  @NonNull
  public final OTPCodeView timeOtpArea;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvTimeLeft;

  @NonNull
  public final TextView tvTip;

  /**
   * Stores each view handed over by the binding machinery; some parameter names differ from the
   * field names (title becomes titleLayout, tvTimeleft becomes tvTimeLeft), so match them by
   * position when reading this.
   */
  public ActivityOtp1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCopy, Button btnSync, PureProgressBar pureProgressbar, OTPCodeView timeOtpArea,
      RelativeLayout title, TextView tvTimeleft, TextView tvTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCopy = btnCopy;
    this.btnSync = btnSync;
    this.pureProgressBar = pureProgressbar;
    this.timeOtpArea = timeOtpArea;
    this.titleLayout = title;
    this.tvTimeLeft = tvTimeleft;
    this.tvTip = tvTip;
  }

  @NonNull
  public static ActivityOtp1Binding inflateView(@NonNull LayoutInflater inflater) {
    return inflateComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityOtp1Binding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateViewWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityOtp1Binding inflateViewWithComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed to inflateInternal unchanged, together with the
    // activity_otp1 layout id.
    return ViewDataBinding.<ActivityOtp1Binding>inflateInternal(inflater, R.layout.activity_otp1, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityOtp1Binding inflateComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityOtp1Binding>inflateInternal(inflater, R.layout.activity_otp1, null, false, component);
  }

  /**
   * Binds a view already inflated from activity_otp1; the cast in bindWithComponent relies on the
   * library returning this binding type for that layout id.
   */
  public static ActivityOtp1Binding bindView(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOtp1Binding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (ActivityOtp1Binding)bind(component, view, R.layout.activity_otp1);
  }
}
