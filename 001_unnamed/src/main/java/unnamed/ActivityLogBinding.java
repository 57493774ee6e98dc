package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.LogActivity;
import net.zenlevik.isecsp.portal.ShSwitchView;

/**
 * Binding for activity_log. Clicks call the view model: 1 close, 2 showLevelList,
 * 5 cancelLevelSelection, 6 confirmLevel, 7 sendLog; binding_3 shows the log level (BR 44) and
 * binding_4, the level panel, is visible while the level list is (BR 41).
 */
public class ActivityLogBinding extends ViewDataBinding implements IdClickListener.ClickCallback {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.switchView, 8);
        sViewsWithIds.put(R.id.levelList, 9);
    }

    @NonNull
    public final ShSwitchView switchView;
    @NonNull
    public final ListView levelList;
    @NonNull
    private final TextView mLevelText;
    @NonNull
    private final View mLevelPanel;
    private final View[] mClickViews;
    @Nullable
    private LogActivity.LogViewModel mViewModel;
    private long mDirtyFlags = -1L;

    public ActivityLogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private ActivityLogBinding(DataBindingComponent bindingComponent, View root, Object[] b) {
        super(bindingComponent, root, 1);
        this.switchView = (ShSwitchView) b[8];
        this.levelList = (ListView) b[9];
        this.mLevelText = (TextView) b[3];
        this.mLevelPanel = (View) b[4];
        this.mClickViews = new View[] {(View) b[1], (View) b[2], null, null, (View) b[5], (View) b[6], (View) b[7]};
        for (int i = 0; i <= 7; i++) {
            ((View) b[i]).setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable LogActivity.LogViewModel viewModel) {
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Nullable
    public LogActivity.LogViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        LogActivity.LogViewModel vm = mViewModel;
        if (vm == null) {
            return;
        }
        switch (sourceId) {
            case 1: vm.close(); break;
            case 2: vm.showLevelList(); break;
            case 5: vm.cancelLevelSelection(); break;
            case 6: vm.confirmLevel(); break;
            default: vm.sendLog(); break;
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
        if (83 == variableId) {
            setViewModel((LogActivity.LogViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0 || (fieldId != 0 && fieldId != 41 && fieldId != 44)) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LogActivity.LogViewModel vm = mViewModel;
        TextViewBindingAdapter.setText(mLevelText, vm != null ? vm.getLogLevel() : null);
        mLevelPanel.setVisibility(vm != null && vm.isLevelListVisible() ? View.VISIBLE : View.GONE);
        if ((dirtyFlags & 0x2L) != 0) {
            for (int i = 0; i < mClickViews.length; i++) {
                if (mClickViews[i] != null) {
                    mClickViews[i].setOnClickListener(new IdClickListener(this, i + 1));
                }
            }
        }
    }
}
