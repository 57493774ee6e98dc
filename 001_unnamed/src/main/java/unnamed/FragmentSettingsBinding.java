/*
 * Data binding class for the settings fragment layout: it holds final references to the layout's
 * views and one bindable view model. Every static bind and inflate overload ends in a
 * ViewDataBinding call with R.layout.fragment_settings. The overloads without a component argument
 * pass DataBindingUtil's default component. Views are assigned once in the constructor, while the
 * view model changes only through the abstract setViewModel, which a concrete binding subclass
 * implements.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.ShSwitchView;
import net.zenlevik.isecsp.vpnview.CustomListView;
import net.zenlevik.isecsp.vpnview.ImageViewPlus;

public abstract class FragmentSettingsBinding extends ViewDataBinding {
    @NonNull
    public final TextView anDept;
    @NonNull
    public final TextView anHeadship;
    @NonNull
    public final CustomListView audioModeList;
    @NonNull
    public final LinearLayout biometricsLin;
    @NonNull
    public final RelativeLayout envCheckNetwork;
    @NonNull
    public final RelativeLayout envCheckRela;
    @NonNull
    public final ImageViewPlus headerImg;
    @NonNull
    public final RelativeLayout headerRela;
    @Bindable
    public SettingsFragment.SettingsViewModel mViewModel;
    @NonNull
    public final LinearLayout llHeadshipDept;
    @NonNull
    public final RelativeLayout rlChangePin;
    @NonNull
    public final TextView settingServerAddress;
    @NonNull
    public final ShSwitchView settingSwitchFinger;
    @NonNull
    public final ShSwitchView settingSwitchGesture;
    @NonNull
    public final TextView tvChangePassword;
    @NonNull
    public final View v1;

    /**
     * Receives views already located in the root layout. The binding component, root and
     * localFieldCount pass to ViewDataBinding unchanged, and each view is stored in the field of
     * the same name.
     */
    public FragmentSettingsBinding(Object bindingComponent, View root, int localFieldCount, TextView anDept, TextView anHeadship, CustomListView audioModeList, LinearLayout biometricsLin, RelativeLayout envCheckNetwork, RelativeLayout envCheckRela, ImageViewPlus headerImg, RelativeLayout headerRela, LinearLayout llHeadshipDept, RelativeLayout rlChangePin, TextView settingServerAddress, ShSwitchView settingSwitchFinger, ShSwitchView settingSwitchGesture, TextView tvChangePassword, View v1) {
        super(bindingComponent, root, localFieldCount);
        this.anDept = anDept;
        this.anHeadship = anHeadship;
        this.audioModeList = audioModeList;
        this.biometricsLin = biometricsLin;
        this.envCheckNetwork = envCheckNetwork;
        this.envCheckRela = envCheckRela;
        this.headerImg = headerImg;
        this.headerRela = headerRela;
        this.llHeadshipDept = llHeadshipDept;
        this.rlChangePin = rlChangePin;
        this.settingServerAddress = settingServerAddress;
        this.settingSwitchFinger = settingSwitchFinger;
        this.settingSwitchGesture = settingSwitchGesture;
        this.tvChangePassword = tvChangePassword;
        this.v1 = v1;
    }

    /**
     * Binds a view that was already inflated from the settings layout, using the default binding
     * component.
     */
    public static FragmentSettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast depends on ViewDataBinding returning this layout's binding type for
        // R.layout.fragment_settings, so the view must come from that layout.
        return (FragmentSettingsBinding)ViewDataBinding.bind(component, view, R.layout.fragment_settings);
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent and without attaching, by delegating to the overload that takes
        // a component.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot, @Nullable Object component) {
        return (FragmentSettingsBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_settings, viewGroup, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object component) {
        // Same as the four-argument form with a null parent and attachToRoot false, so the root
        // comes back detached.
        return (FragmentSettingsBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_settings, (ViewGroup)null, false, component);
    }

    /**
     * Returns the last stored view model, which may be null.
     */
    @Nullable
    public SettingsFragment.SettingsViewModel getViewModel() {
        return this.mViewModel;
    }

    /**
     * Implemented by a concrete binding subclass; the view model passed in may be null.
     */
    public abstract void setViewModel(@Nullable SettingsFragment.SettingsViewModel settingsViewModel);
}
