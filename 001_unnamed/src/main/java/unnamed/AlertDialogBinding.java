package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the alertdialog layout; ItemDetailBinding implements it.
 */
public abstract class AlertDialogBinding extends ViewDataBinding {
    @NonNull
    public final TextView negativeButton;
    @NonNull
    public final TextView positiveButton;
    @NonNull
    public final AppCompatTextView titleText;

    @Bindable
    protected AlertDialogBuilder.DialogViewModel viewModel;

    protected AlertDialogBinding(Object bindingComponent, View root, int localFieldCount, TextView negativeButton,
            TextView positiveButton, AppCompatTextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.titleText = titleText;
    }

    public abstract void setViewModel(@Nullable AlertDialogBuilder.DialogViewModel viewModel);

    @Nullable
    public AlertDialogBuilder.DialogViewModel getViewModel() {
        return viewModel;
    }
}
