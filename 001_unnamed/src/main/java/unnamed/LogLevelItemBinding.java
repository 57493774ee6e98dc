package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.zenlevik.isecsp.portal.LogActivity;

/**
 * Binding for log_level_item: the level name (binding_1, BR 44), a check image (binding_2) shown
 * while the level is selected (BR 35); a row click applies the level.
 */
public class LogLevelItemBinding extends ViewDataBinding {
    @NonNull
    private final TextView mName;
    @NonNull
    private final ImageView mCheck;
    @Nullable
    private LogActivity.LevelItem mItem;
    private long mDirtyFlags = -1L;

    public LogLevelItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private LogLevelItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        ((View) bindings[0]).setTag(null);
        this.mName = (TextView) bindings[1];
        this.mName.setTag(null);
        this.mCheck = (ImageView) bindings[2];
        this.mCheck.setTag(null);
        setRootTag(root);
        root.setOnClickListener(v -> {
            if (this.mItem != null) {
                this.mItem.applyLevel();
            }
        });
        invalidateAll();
    }

    public void setItem(@Nullable LogActivity.LevelItem item) {
        updateRegistration(0, item);
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Nullable
    public LogActivity.LevelItem getItem() {
        return mItem;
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
            setItem((LogActivity.LevelItem) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0 || (fieldId != 0 && fieldId != 44 && fieldId != 35)) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        LogActivity.LevelItem item = mItem;
        TextViewBindingAdapter.setText(mName, item != null ? item.getLevelName() : null);
        mCheck.setVisibility(item != null && item.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }
}
