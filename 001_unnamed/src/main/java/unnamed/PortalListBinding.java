package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.CustomViewPager;
import net.zenlevik.isecsp.portal.PortalList;

/**
 * Binding for activity_portallist. The clickable views call the LoginController (BR 71): 1 menu
 * (showMenu), 2 default-gateway login (checkAuthMode), 3 link optimisation (saveAccountOnly),
 * 4 login with the entered address (startLogin), 5 select/add gateway (onAddVsiteClicked),
 * 6 add from the list (dismissVsiteList), 7 the list's edit icon (hideVsiteList).
 */
public class PortalListBinding extends ViewDataBinding implements IdClickListener.ClickCallback {
    private static final int[] IDS = {R.id.defaultIpLayout, R.id.addVsiteLayout, R.id.selectedHostText,
            R.id.selectedNameText, R.id.hostInput, R.id.portInput, R.id.linkOptimizationLayout, R.id.normalHostLayout,
            R.id.linkTipView, R.id.vsiteListContainer, R.id.vsiteRecyclerView, R.id.vsiteListEditIcon,
            R.id.otpRegisteredIcon, R.id.otpUnregisteredIcon, R.id.viewPager, R.id.switchView};
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        for (int i = 0; i < IDS.length; i++) {
            sViewsWithIds.put(IDS[i], 7 + i);
        }
    }

    @NonNull
    public final LinearLayout defaultIpLayout;
    @NonNull
    public final LinearLayout addVsiteLayout;
    @NonNull
    public final TextView selectedHostText;
    @NonNull
    public final TextView selectedNameText;
    @NonNull
    public final EditText hostInput;
    @NonNull
    public final EditText portInput;
    @NonNull
    public final LinearLayout linkOptimizationLayout;
    @NonNull
    public final LinearLayout normalHostLayout;
    @NonNull
    public final TextView linkTipView;
    @NonNull
    public final TextView selectPortalButton;
    @NonNull
    public final LinearLayout vsiteListContainer;
    @NonNull
    public final RecyclerView vsiteRecyclerView;
    @NonNull
    public final ImageView vsiteListEditIcon;
    @NonNull
    public final ImageView otpRegisteredIcon;
    @NonNull
    public final ImageView otpUnregisteredIcon;
    @NonNull
    public final CustomViewPager viewPager;
    @NonNull
    public final TabLayout switchView;

    @Nullable
    private PortalList.LoginController mLoginController;
    private final View[] mClickViews = new View[7];
    private long mDirtyFlags = -1L;

    public PortalListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7 + IDS.length, null, sViewsWithIds));
    }

    private PortalListBinding(DataBindingComponent bindingComponent, View root, Object[] b) {
        super(bindingComponent, root, 1);
        this.defaultIpLayout = (LinearLayout) b[7];
        this.addVsiteLayout = (LinearLayout) b[8];
        this.selectedHostText = (TextView) b[9];
        this.selectedNameText = (TextView) b[10];
        this.hostInput = (EditText) b[11];
        this.portInput = (EditText) b[12];
        this.linkOptimizationLayout = (LinearLayout) b[13];
        this.normalHostLayout = (LinearLayout) b[14];
        this.linkTipView = (TextView) b[15];
        this.selectPortalButton = (TextView) b[5];
        this.vsiteListContainer = (LinearLayout) b[16];
        this.vsiteRecyclerView = (RecyclerView) b[17];
        this.vsiteListEditIcon = (ImageView) b[18];
        this.otpRegisteredIcon = (ImageView) b[19];
        this.otpUnregisteredIcon = (ImageView) b[20];
        this.viewPager = (CustomViewPager) b[21];
        this.switchView = (TabLayout) b[22];
        ((View) b[0]).setTag(null);
        for (int i = 1; i <= 6; i++) {
            mClickViews[i - 1] = (View) b[i];
            mClickViews[i - 1].setTag(null);
        }
        mClickViews[6] = vsiteListEditIcon;
        setRootTag(root);
        invalidateAll();
    }

    public void setLoginController(@Nullable PortalList.LoginController loginController) {
        updateRegistration(0, loginController);
        this.mLoginController = loginController;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    @Nullable
    public PortalList.LoginController getLoginController() {
        return mLoginController;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        PortalList.LoginController controller = mLoginController;
        if (controller == null) {
            return;
        }
        switch (sourceId) {
            case 1: controller.showMenu(view); break;
            case 2: controller.checkAuthMode(); break;
            case 3: controller.saveAccountOnly(); break;
            case 4: controller.startLogin(); break;
            case 5: controller.onAddVsiteClicked(view); break;
            case 6: controller.dismissVsiteList(); break;
            default: controller.hideVsiteList(); break;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (71 == variableId) {
            setLoginController((PortalList.LoginController) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            for (int i = 0; i < mClickViews.length; i++) {
                mClickViews[i].setOnClickListener(new IdClickListener(this, i + 1));
            }
        }
    }
}
