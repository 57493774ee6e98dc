package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.zenlevik.isecsp.portal.LoginMultiSteps;

/**
 * Binding for spinner_dropdown: one login method in the spinner's drop-down list, its name
 * (binding_1, BR 77) marked selected while it is the chosen method (BR 39).
 */
public class DropdownItemBinding extends ViewDataBinding {
    @NonNull
    private final TextView mName;
    @Nullable
    private LoginMultiSteps.MethodItem mItem;
    private long mDirtyFlags = -1L;

    public DropdownItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private DropdownItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        ((View) bindings[0]).setTag(null);
        this.mName = (TextView) bindings[1];
        this.mName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setItem(@Nullable LoginMultiSteps.MethodItem item) {
        updateRegistration(0, item);
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Nullable
    public LoginMultiSteps.MethodItem getItem() {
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
            setItem((LoginMultiSteps.MethodItem) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0 || (fieldId != 0 && fieldId != 77 && fieldId != 39)) {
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
        LoginMultiSteps.MethodItem item = mItem;
        TextViewBindingAdapter.setText(mName, item != null ? item.getText() : null);
        mName.setSelected(item != null && item.isSelected());
    }
}
