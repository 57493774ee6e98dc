package unnamed;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.zenlevik.isecsp.portal.LoginMultiSteps;

/**
 * Binding for the spinner_method layout (one login method in the spinner); LoginMultiStepsBinding2
 * implements it.
 */
public abstract class LoginMultiStepsBindingBase extends ViewDataBinding {
    @Bindable
    protected LoginMultiSteps.MethodItem viewModel;

    protected LoginMultiStepsBindingBase(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable LoginMultiSteps.MethodItem viewModel);

    @Nullable
    public LoginMultiSteps.MethodItem getViewModel() {
        return viewModel;
    }
}
