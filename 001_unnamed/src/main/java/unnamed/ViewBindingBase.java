package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.stx.xhb.xbanner.XBanner;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.ShSwitchView;

/**
 * Binding for the fragment_resource layout (the resources page); HomeBinding implements it.
 */
public abstract class ViewBindingBase extends ViewDataBinding {
    @NonNull
    public final ListView accessModeListView;
    @NonNull
    public final TextView accessModeText;
    @NonNull
    public final ImageView statusDot;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final ListView resourceList;
    @NonNull
    public final RelativeLayout resourceHeader;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ShSwitchView vpnSwitch;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final AppCompatTextView wgDescText;
    @NonNull
    public final ImageView wgRight;
    @NonNull
    public final AppCompatTextView wgTvKey;
    @NonNull
    public final XBanner banner;

    @Bindable
    protected ResourceFragment.ResourceViewModel viewModel;

    protected ViewBindingBase(Object bindingComponent, View root, int localFieldCount, ListView accessModeListView,
            TextView accessModeText, ImageView statusDot, ImageView statusIcon, ListView resourceList,
            RelativeLayout resourceHeader, TextView titleText, ShSwitchView vpnSwitch, TextView statusText,
            AppCompatTextView wgDescText, ImageView wgRight, AppCompatTextView wgTvKey, XBanner banner) {
        super(bindingComponent, root, localFieldCount);
        this.accessModeListView = accessModeListView;
        this.accessModeText = accessModeText;
        this.statusDot = statusDot;
        this.statusIcon = statusIcon;
        this.resourceList = resourceList;
        this.resourceHeader = resourceHeader;
        this.titleText = titleText;
        this.vpnSwitch = vpnSwitch;
        this.statusText = statusText;
        this.wgDescText = wgDescText;
        this.wgRight = wgRight;
        this.wgTvKey = wgTvKey;
        this.banner = banner;
    }

    public abstract void setViewModel(@Nullable ResourceFragment.ResourceViewModel viewModel);

    @Nullable
    public ResourceFragment.ResourceViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static ViewBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ViewBindingBase>inflateInternal(inflater, R.layout.fragment_resource, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    public static ViewBindingBase bind(@NonNull View view) {
        return (ViewBindingBase) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_resource);
    }
}
