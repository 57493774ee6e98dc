/*
 * Binds the login_multi_steps layout to Java, exposing its views as final fields and holding a
 * LoginMultiSteps.LoginForm for the layout's expressions. The static inflate and bind methods are
 * the entry points, and each resolves to ViewDataBinding with the login_multi_steps layout id. The
 * overloads without a component argument pass DataBindingUtil's default component. A concrete
 * subclass supplies setState, while getState reads mState.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.LoginMultiSteps;

public abstract class LoginMultiStepsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout backLin;

  @NonNull
  public final CheckBox cbRememberPass;

  @NonNull
  public final ImageView dynamicCodeImg;

  @NonNull
  public final ImageView dynamicCodeImg2;

  @NonNull
  public final EditText editText1;

  @NonNull
  public final EditText editText2;

  @NonNull
  public final EditText editText3;

  @NonNull
  public final EditText edtUsernameMultiLoginVal;

  @NonNull
  public final ImageView imgEye;

  @NonNull
  public final ImageView imgEye2;

  @NonNull
  public final ImageView imgEye3;

  @NonNull
  public final ImageView imgSpinner;

  @NonNull
  public final LinearLayout loginDynamicCode;

  @NonNull
  public final LinearLayout loginDynamicCode2;

  /**
   * Typed as plain View, like loginDynamicCodeLine, loginPhoneCodeEditLine and loginPhoneCodeLine.
   * Only View methods such as setVisibility are available on it without a cast.
   */
  @NonNull
  public final View loginDynamicCode2Line;

  @NonNull
  public final View loginDynamicCodeLine;

  @NonNull
  public final EditText loginEditDynamicCode;

  @NonNull
  public final EditText loginEditDynamicCode2;

  @NonNull
  public final ImageView loginEnvCheckIcon;

  @NonNull
  public final EditText loginPhoneCodeEdit;

  @NonNull
  public final View loginPhoneCodeEditLine;

  @NonNull
  public final LinearLayout loginPhoneCodeLin;

  @NonNull
  public final View loginPhoneCodeLine;

  @NonNull
  public final TextView loginPhoneCodeSend;

  @NonNull
  public final EditText loginPhoneNumberSend;

  @NonNull
  public final RecyclerView otherLoginList;

  @NonNull
  public final LinearLayout otherLoginListTopLine;

  @NonNull
  public final Spinner spinMethods;

  @NonNull
  public final RelativeLayout title;

  @NonNull
  public final TextView tvForgotPwd;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  public LoginMultiSteps.LoginForm mState;

  /**
   * Views are passed by position in the same order as the fields. Many arguments share a type
   * (EditText, ImageView, View, LinearLayout), so swapping two of them still compiles but binds
   * the wrong view.
   */
  public LoginMultiStepsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout backLin, CheckBox cbRememberPass, ImageView dynamicCodeImg,
      ImageView dynamicCodeImg2, EditText editText1, EditText editText2, EditText editText3,
      EditText edtUsernameMultiLoginVal, ImageView imgEye, ImageView imgEye2, ImageView imgEye3,
      ImageView imgSpinner, LinearLayout loginDynamicCode, LinearLayout loginDynamicCode2,
      View loginDynamicCode2Line, View loginDynamicCodeLine, EditText loginEditDynamicCode,
      EditText loginEditDynamicCode2, ImageView loginEnvCheckIcon, EditText loginPhoneCodeEdit,
      View loginPhoneCodeEditLine, LinearLayout loginPhoneCodeLin, View loginPhoneCodeLine,
      TextView loginPhoneCodeSend, EditText loginPhoneNumberSend, RecyclerView otherLoginList,
      LinearLayout otherLoginListTopLine, Spinner spinMethods, RelativeLayout title,
      TextView tvForgotPwd, TextView tvTitle) {
    // The superclass is initialised first with the root view and the count of observed local
    // fields, and only then are the view fields set.
    super(_bindingComponent, _root, _localFieldCount);
    this.backLin = backLin;
    this.cbRememberPass = cbRememberPass;
    this.dynamicCodeImg = dynamicCodeImg;
    this.dynamicCodeImg2 = dynamicCodeImg2;
    this.editText1 = editText1;
    this.editText2 = editText2;
    this.editText3 = editText3;
    this.edtUsernameMultiLoginVal = edtUsernameMultiLoginVal;
    this.imgEye = imgEye;
    this.imgEye2 = imgEye2;
    this.imgEye3 = imgEye3;
    this.imgSpinner = imgSpinner;
    this.loginDynamicCode = loginDynamicCode;
    this.loginDynamicCode2 = loginDynamicCode2;
    this.loginDynamicCode2Line = loginDynamicCode2Line;
    this.loginDynamicCodeLine = loginDynamicCodeLine;
    this.loginEditDynamicCode = loginEditDynamicCode;
    this.loginEditDynamicCode2 = loginEditDynamicCode2;
    this.loginEnvCheckIcon = loginEnvCheckIcon;
    this.loginPhoneCodeEdit = loginPhoneCodeEdit;
    this.loginPhoneCodeEditLine = loginPhoneCodeEditLine;
    this.loginPhoneCodeLin = loginPhoneCodeLin;
    this.loginPhoneCodeLine = loginPhoneCodeLine;
    this.loginPhoneCodeSend = loginPhoneCodeSend;
    this.loginPhoneNumberSend = loginPhoneNumberSend;
    this.otherLoginList = otherLoginList;
    this.otherLoginListTopLine = otherLoginListTopLine;
    this.spinMethods = spinMethods;
    this.title = title;
    this.tvForgotPwd = tvForgotPwd;
    this.tvTitle = tvTitle;
  }

  /**
   * Abstract, so the concrete binding decides how a new form is stored and which layout
   * expressions it refreshes.
   */
  public abstract void setState(@Nullable LoginMultiSteps.LoginForm state);

  @Nullable
  public LoginMultiSteps.LoginForm getState() {
    return mState;
  }

  @NonNull
  public static LoginMultiStepsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent, so the returned root view is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginMultiStepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false inflates the layout without a parent, and the caller
    // must add binding.getRoot() to a container itself.
    return ViewDataBinding.<LoginMultiStepsBinding>inflateInternal(inflater, R.layout.login_multi_steps, null, false, component);
  }

  @NonNull
  public static LoginMultiStepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters. With true, the inflated view
    // is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginMultiStepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, always with the login_multi_steps layout id.
    return ViewDataBinding.<LoginMultiStepsBinding>inflateInternal(inflater, R.layout.login_multi_steps, root, attachToRoot, component);
  }

  public static LoginMultiStepsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginMultiStepsBinding bind(@NonNull View view, @Nullable Object component) {
    // Meant for a view already inflated from login_multi_steps. The cast relies on
    // ViewDataBinding.bind returning a binding for that layout.
    return (LoginMultiStepsBinding)bind(component, view, R.layout.login_multi_steps);
  }
}
