/*
 * Data-binding class for the fragment_status layout. It holds the StatusViewModel variable and
 * final references to the layout's views, which are assigned once in the constructor. The static
 * inflate and bind methods go through ViewDataBinding with R.layout.fragment_status, with or
 * without an explicit binding component. setViewModel is abstract, so a subclass handles storing
 * the model and refreshing the views; getViewModel reads back mViewModel.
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

import net.zenlevik.isecsp.browser.R;

/**
 * Abstract, so instances come from the ViewDataBinding inflate and bind calls, which produce a
 * concrete subclass for this layout.
 */
public abstract class FragmentStatusBinding extends ViewDataBinding {

    /**
     * Bindables
     */
    @Bindable
    public StatusFragment.StatusViewModel mViewModel;

    /**
     * Views
     */
    @NonNull
    public final LinearLayout algorithmLayout;
    @NonNull
    public final LinearLayout authLayout;
    /**
     * The auth text views sit alongside the layouts named algorithm, issuer, starttime, endtime
     * and dn, which the constructor wires to the crt parameters.
     */
    @NonNull
    public final TextView authAlgorithmText;
    @NonNull
    public final TextView authDnText;
    @NonNull
    public final LinearLayout issuerLayout;
    @NonNull
    public final TextView authIssuerText;
    @NonNull
    public final LinearLayout starttimeLayout;
    @NonNull
    public final TextView authStarttimeText;
    @NonNull
    public final LinearLayout endtimeLayout;
    @NonNull
    public final TextView authEndtimeText;
    @NonNull
    public final LinearLayout dnLayout;
    @NonNull
    public final RelativeLayout networkResourcesLayout;
    /**
     * Kept as a field so callers can attach a click handler directly to this image.
     */
    @NonNull
    public final ImageView dnsAddButton;
    @NonNull
    public final LinearLayout dnsDataLayout;
    @NonNull
    public final LinearLayout dnsLayout;
    @NonNull
    public final LinearLayout ipLayout;
    /**
     * Dividers are separate views from their layouts, so each can be shown or hidden on its own.
     */
    @NonNull
    public final View ipLayoutDivider;
    @NonNull
    public final LinearLayout modeLayout;
    @NonNull
    public final View modeLayoutDivider;
    @NonNull
    public final ImageView statusImage;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView loginDeviceText;
    /**
     * The zeroStatus views form a separate status block with an image, a main text and three risk
     * texts.
     */
    @NonNull
    public final ImageView zeroStatusImage;
    @NonNull
    public final TextView zeroStatusText;
    @NonNull
    public final TextView zeroStatusRiskText;
    @NonNull
    public final TextView zeroStatusRiskAText;
    @NonNull
    public final TextView zeroStatusRiskItemText;

    /**
     * Parameters arrive in their own order under different names, so a caller must pass views in
     * exactly this order. For example, the second argument crtDnLin ends up in dnLayout, not
     * authDnText.
     */
    public FragmentStatusBinding(Object componentObj, View view, int localFieldCount,
                                 LinearLayout crtAlgorithmLin, LinearLayout crtDnLin, LinearLayout crtEndtimeLin,
                                 LinearLayout crtIssuerLin, LinearLayout crtStarttimeLin, ImageView dnsAdd,
                                 LinearLayout dnsDataParentLayout, LinearLayout dnsLayout, LinearLayout ipLayout,
                                 View ipLayoutDivider, TextView mAuthAlgorithm, TextView mAuthDn,
                                 TextView mAuthEndtime, TextView mAuthIssuer, LinearLayout mAuthLin,
                                 TextView mAuthStarttime, LinearLayout modeLayout, View modeLayoutDivider,
                                 RelativeLayout rlNetworkResources, ImageView statusImg, TextView statusTv,
                                 TextView tvLoginDevice, ImageView zeroStatusImg, TextView zeroStatusTv,
                                 TextView zeroStatusTvRisk, TextView zeroStatusTvRiskA, TextView zeroStatusTvRiskItem) {
        // localFieldCount is passed to ViewDataBinding unchanged along with the component and root
        // view.
        super(componentObj, view, localFieldCount);
        this.algorithmLayout = crtAlgorithmLin;

        this.authLayout = mAuthLin;
        this.authAlgorithmText = mAuthAlgorithm;
        this.authDnText = mAuthDn;

        this.issuerLayout = crtIssuerLin;
        this.authIssuerText = mAuthIssuer;

        this.starttimeLayout = crtStarttimeLin;
        this.authStarttimeText = mAuthStarttime;

        this.endtimeLayout = crtEndtimeLin;
        this.authEndtimeText = mAuthEndtime;

        this.dnLayout = crtDnLin;
        this.networkResourcesLayout = rlNetworkResources;

        this.dnsAddButton = dnsAdd;
        this.dnsDataLayout = dnsDataParentLayout;
        this.dnsLayout = dnsLayout;
        this.ipLayout = ipLayout;
        this.ipLayoutDivider = ipLayoutDivider;
        this.modeLayout = modeLayout;
        this.modeLayoutDivider = modeLayoutDivider;
        this.statusImage = statusImg;
        this.statusText = statusTv;
        this.loginDeviceText = tvLoginDevice;
        this.zeroStatusImage = zeroStatusImg;
        this.zeroStatusText = zeroStatusTv;
        this.zeroStatusRiskText = zeroStatusTvRisk;
        this.zeroStatusRiskAText = zeroStatusTvRiskA;
        this.zeroStatusRiskItemText = zeroStatusTvRiskItem;
    }

    /**
     * StatusViewModel
     */
    public abstract void setViewModel(@Nullable StatusFragment.StatusViewModel viewModel);

    @Nullable
    public StatusFragment.StatusViewModel getViewModel() {
        // Returns whatever the subclass last stored in mViewModel, which is null until a model has
        // been set.
        return mViewModel;
    }

    /**
     * Uses DataBindingUtil's default component and no parent; each inflate overload ends in
     * inflateInternal with the fragment_status layout.
     */
    @NonNull
    public static FragmentStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root only supplies layout parameters and the view is not
        // added to it.
        return ViewDataBinding.<FragmentStatusBinding>inflateInternal(inflater, R.layout.fragment_status, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FragmentStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent and without attaching, so the caller must add the root view
        // itself.
        return ViewDataBinding.<FragmentStatusBinding>inflateInternal(inflater, R.layout.fragment_status, (ViewGroup) null, false, component);
    }

    /**
     * Binds to a view that has already been inflated from fragment_status rather than inflating a
     * new one.
     */
    public static FragmentStatusBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentStatusBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind returns the general binding type, so the cast relies on the layout
        // id matching this class.
        return (FragmentStatusBinding)bind(component, view, R.layout.fragment_status);
    }
}
