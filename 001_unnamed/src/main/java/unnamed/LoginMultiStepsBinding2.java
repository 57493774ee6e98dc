/*
 * Binds a single TextView, which is also the layout root, to the text of a
 * LoginMultiSteps.MethodItem view model. setViewModel and the model's change notifications set
 * bits in mDirtyFlags under synchronized(this) and request a rebind. executeBindings then takes
 * and clears those bits, reads getText and writes it into the view.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LoginMultiStepsBinding2 extends LoginMultiStepsBindingBase {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final TextView messageText;
    /**
     * Bits: 0x1 for a new model or all properties changed, 0x2 for property id 77, and 0x4 for a
     * full invalidation. The starting value -1L marks everything pending until the constructor's
     * invalidateAll sets 0x4.
     */
    private long mDirtyFlags = -1L;

    public LoginMultiStepsBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot is enough: the root TextView is slot 0, and there are no id-mapped or included
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private LoginMultiStepsBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.messageText = (android.widget.TextView) bindings[0];
        this.messageText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 83 is the only variable accepted; any other id returns false, and a wrongly typed
        // object fails the cast.
        if (83 == variableId) {
            setViewModel((net.zenlevik.isecsp.portal.LoginMultiSteps.MethodItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable net.zenlevik.isecsp.portal.LoginMultiSteps.MethodItem ViewModel) {
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((net.zenlevik.isecsp.portal.LoginMultiSteps.MethodItem) object, fieldId);
        }
        return false;
    }
    /**
     * Any id other than 0 or 77 returns false, so unrelated property changes trigger no rebind.
     */
    private boolean onChangeViewModel(net.zenlevik.isecsp.portal.LoginMultiSteps.MethodItem ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 77) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelText = null;
        net.zenlevik.isecsp.portal.LoginMultiSteps.MethodItem viewModel = this.viewModel;

        // Every bit falls inside 0x7, so any pending change re-reads the text. With a null model
        // the view receives null text.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.Text2
                    viewModelText = viewModel.getText();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, viewModelText);
        }
    }
}
