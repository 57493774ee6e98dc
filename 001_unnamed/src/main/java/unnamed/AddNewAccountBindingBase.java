package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import net.zenlevik.isecsp.portal.AddNewAccount;
import net.zenlevik.isecsp.portal.ShSwitchView;

/**
 * Binding for the add_new_account layout; AddNewAccountBinding implements it. The switches come
 * in the order wxLogin, webAuth, xSign (sm2AuthView).
 */
public abstract class AddNewAccountBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageView certRight;
    @NonNull
    public final TextView crtSeparator;
    @NonNull
    public final EditText titleEdit;
    @NonNull
    public final EditText hostInput;
    @NonNull
    public final EditText gatewayHostEdit;
    @NonNull
    public final EditText portEdit;
    @NonNull
    public final LinearLayout llPort;
    @NonNull
    public final Button saveButton;
    @NonNull
    public final TextView serverCertAlias;
    @NonNull
    public final TextView sslAgreementView;
    @NonNull
    public final ImageView sslRight;
    @NonNull
    public final ShSwitchView wxLoginSwitch;
    @NonNull
    public final ShSwitchView webAuthSwitch;
    @NonNull
    public final ShSwitchView sm2AuthView;
    @NonNull
    public final RelativeLayout swhXsigmRel;
    @NonNull
    public final RelativeLayout title;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView tvColon;
    @NonNull
    public final TextView backButton;

    @Bindable
    protected AddNewAccount.AccountForm viewModel;

    protected AddNewAccountBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView certRight,
            TextView crtSeparator, EditText titleEdit, EditText hostInput, EditText gatewayHostEdit, EditText portEdit,
            LinearLayout llPort, Button saveButton, TextView serverCertAlias, TextView sslAgreementView,
            ImageView sslRight, ShSwitchView wxLoginSwitch, ShSwitchView webAuthSwitch, ShSwitchView sm2AuthView,
            RelativeLayout swhXsigmRel, RelativeLayout title, TextView titleView, TextView tvColon, TextView backButton) {
        super(bindingComponent, root, localFieldCount);
        this.certRight = certRight;
        this.crtSeparator = crtSeparator;
        this.titleEdit = titleEdit;
        this.hostInput = hostInput;
        this.gatewayHostEdit = gatewayHostEdit;
        this.portEdit = portEdit;
        this.llPort = llPort;
        this.saveButton = saveButton;
        this.serverCertAlias = serverCertAlias;
        this.sslAgreementView = sslAgreementView;
        this.sslRight = sslRight;
        this.wxLoginSwitch = wxLoginSwitch;
        this.webAuthSwitch = webAuthSwitch;
        this.sm2AuthView = sm2AuthView;
        this.swhXsigmRel = swhXsigmRel;
        this.title = title;
        this.titleView = titleView;
        this.tvColon = tvColon;
        this.backButton = backButton;
    }

    public abstract void setViewModel(@Nullable AddNewAccount.AccountForm viewModel);

    @Nullable
    public AddNewAccount.AccountForm getViewModel() {
        return viewModel;
    }

    @NonNull
    public static AddNewAccountBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<AddNewAccountBindingBase>inflateInternal(inflater, R.layout.add_new_account, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}
