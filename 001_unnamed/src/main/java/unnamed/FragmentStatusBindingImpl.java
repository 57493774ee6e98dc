package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.zenlevik.isecsp.browser.R;

/**
 * Binds a StatusViewModel to fragment_status: the TextViews binding_1..10 show state, server, IP,
 * connected time, MTU, mode, data sent (+unit) and data received (+unit); slots 11..37 are the
 * views of the FragmentStatusBinding constructor, found by id.
 */
public class FragmentStatusBindingImpl extends FragmentStatusBinding {
    private static final int[] IDS = {R.id.crt_algorithm_lin, R.id.crt_dn_lin, R.id.crt_endtime_lin, R.id.crt_issuer_lin,
            R.id.crt_starttime_lin, R.id.dns_add, R.id.dns_data_parent_layout, R.id.dnsLayout, R.id.ipLayout,
            R.id.ipLayoutDivider, R.id.m_auth_algorithm, R.id.m_auth_dn, R.id.m_auth_endtime, R.id.m_auth_issuer,
            R.id.m_auth_lin, R.id.m_auth_starttime, R.id.modeLayout, R.id.modeLayoutDivider, R.id.rl_network_resources,
            R.id.status_img, R.id.status_tv, R.id.tv_login_device, R.id.zero_status_img, R.id.zero_status_tv,
            R.id.zero_status_tv_risk, R.id.zero_status_tv_risk_a, R.id.zero_status_tv_risk_item};
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        for (int i = 0; i < IDS.length; i++) {
            sViewsWithIds.put(IDS[i], 11 + i);
        }
    }

    private final TextView[] mTexts = new TextView[10];
    private long mDirtyFlags = -1L;

    public FragmentStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, null, sViewsWithIds));
    }

    private FragmentStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] b) {
        super(bindingComponent, root, 1, (LinearLayout) b[11], (LinearLayout) b[12], (LinearLayout) b[13],
                (LinearLayout) b[14], (LinearLayout) b[15], (ImageView) b[16], (LinearLayout) b[17], (LinearLayout) b[18],
                (LinearLayout) b[19], (View) b[20], (TextView) b[21], (TextView) b[22], (TextView) b[23], (TextView) b[24],
                (LinearLayout) b[25], (TextView) b[26], (LinearLayout) b[27], (View) b[28], (RelativeLayout) b[29],
                (ImageView) b[30], (TextView) b[31], (TextView) b[32], (ImageView) b[33], (TextView) b[34],
                (TextView) b[35], (TextView) b[36], (TextView) b[37]);
        ((View) b[0]).setTag(null);
        for (int i = 0; i < mTexts.length; i++) {
            mTexts[i] = (TextView) b[i + 1];
            mTexts[i].setTag(null);
        }
        setRootTag(root);
        invalidateAll();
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
        if (83 == variableId) {
            setViewModel((StatusFragment.StatusViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable StatusFragment.StatusViewModel viewModel) {
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // 0 is the whole object; the others are the ten bound properties.
        switch (fieldId) {
            case 0: case 75: case 67: case 38: case 78: case 49: case 48: case 18: case 19: case 16: case 17:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return localFieldId == 0;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        StatusFragment.StatusViewModel vm = mViewModel;
        String[] values = vm == null ? new String[10] : new String[] {vm.getState(), vm.getServer(), vm.getIpAddress(),
                vm.getConnectedTime(), vm.getMtu(), vm.getMode(), vm.getDataSent(), vm.getDataSentUnit(),
                vm.getDataReceived(), vm.getDataReceivedUnit()};
        for (int i = 0; i < mTexts.length; i++) {
            TextViewBindingAdapter.setText(mTexts[i], values[i]);
        }
    }
}
