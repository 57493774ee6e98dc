package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.otp.OTPCodeView;
import net.zenlevik.isecsp.otp.PureProgressBar;

/**
 * Binding for activity_otp1; the layout has no variables, only views found by id.
 */
public class ActivityOtp1BindingImpl extends ActivityOtp1Binding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.btn_copy, 1);
        sViewsWithIds.put(R.id.btn_sync, 2);
        sViewsWithIds.put(R.id.pure_progressbar, 3);
        sViewsWithIds.put(R.id.time_otp_area, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.tv_timeleft, 6);
        sViewsWithIds.put(R.id.tv_tip, 7);
    }

    private long mDirtyFlags = -1L;

    public ActivityOtp1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ActivityOtp1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] b) {
        super(bindingComponent, root, 0, (Button) b[1], (Button) b[2], (PureProgressBar) b[3], (OTPCodeView) b[4],
                (RelativeLayout) b[5], (TextView) b[6], (TextView) b[7]);
        ((View) b[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
