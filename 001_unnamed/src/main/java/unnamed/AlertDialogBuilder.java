/*
 * Builds an AlertDialog whose content is a data-bound custom layout, not the platform's own title,
 * message and button views. The title, message and button setters store text in a DialogViewModel
 * and keep the click listeners in fields. show() inflates the layout, binds it to that view model,
 * installs it with setView, shows the dialog and resizes its window. Button presses reach the
 * stored listeners through the view model's onNegativeClick and onPositiveClick, which read the
 * builder's fields when the click happens.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

import com.android.qmui.R;

public class AlertDialogBuilder extends AlertDialog.Builder {
    private final Activity activity;

    private AlertDialogBinding binding;

    /**
     * Created with the builder, so the setters can run in any order before show(), which binds
     * this same instance.
     */
    private DialogViewModel viewModel = new DialogViewModel();

    /**
     * Null until show() assigns it; the view model passes it to the button listeners.
     */
    private AlertDialog dialog;

    /**
     * Once a negative-button setter has run this is not null: a null argument is replaced by a
     * listener that only dismisses the dialog. The positive listener follows the same rule.
     */
    private DialogInterface.OnClickListener negativeListener;

    private DialogInterface.OnClickListener positiveListener;

    public AlertDialogBuilder(@NonNull Activity context) {
        super(context, R.style.MyAlertDialog);
        this.activity = context;
    }

    @Override
    public AlertDialog.Builder setMessage(@StringRes int msgId) {
        // The resource is turned into a string through the activity and is not passed to the base
        // builder, so the text appears only in the bound layout.
        viewModel.setMessage(activity.getString(msgId));
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(@StringRes int text, DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
        if (this.negativeListener == null) {
            this.negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        viewModel.setNegativeButtonText(activity.getString(text));
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(@StringRes int text, DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
        if (this.positiveListener == null) {
            this.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }

        viewModel.setPositiveButtonText(activity.getString(text));
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(@StringRes int titleId) {
        viewModel.setTitle(activity.getString(titleId));
        return this;
    }

    @Override
    public AlertDialog show() {
        // Inflated without a parent because the dialog hosts it. Each call makes a new binding, so
        // calling show() twice builds a second view bound to the same view model.
        binding = DataBindingUtil.inflate(activity.getLayoutInflater(), net.zenlevik.isecsp.browser.R.layout.alertdialog, null, false);
        binding.setViewModel(viewModel);

        // Must come before super.show(), which creates the dialog from the builder's current
        // settings, including the custom view.
        this.setView(binding.getRoot());

        dialog = super.show();

        // Size and background are applied after showing, once the window exists. WRAP_CONTENT in
        // both directions lets the dialog fit the bound layout.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(net.zenlevik.isecsp.browser.R.drawable.alert_dialog_bg);

        return dialog;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        // toString() throws NullPointerException for a null argument, as in the other CharSequence
        // overloads.
        viewModel.setMessage(message.toString());
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        viewModel.setTitle(title.toString());
        return this;
    }
    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeListener = listener;
        if (negativeListener == null) {
            negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        viewModel.setNegativeButtonText(text.toString());
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
        if (this.positiveListener == null) {
            this.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }

        viewModel.setPositiveButtonText(text.toString());
        return this;
    }

    /**
     * An inner (non-static) class, so its click handlers read the builder's current listener and
     * dialog fields rather than copies.
     */
    public class DialogViewModel extends BaseObservable {

        private String title = "";
        private String message = "";

        private String negativeButtonText = "";
        private String positiveButtonText = "";

        /**
         * Forwards the click as BUTTON_NEGATIVE with the shown dialog, matching the platform
         * builder's callback. Nothing happens if no negative setter was called.
         */
        public void onNegativeClick() {
            if (negativeListener != null) {
                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        }

        public void onPositiveClick() {
            if (positiveListener != null) {
                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }

        @Bindable
        public String getTitle() {
            return this.title;
        }

        @Bindable
        public String getMessage() {
            return this.message;
        }

        @Bindable
        public String getNegativeButtonText() {
            return this.negativeButtonText;
        }

        @Bindable
        public String getPositiveButtonText() {
            return this.positiveButtonText;
        }

        public void setTitle(@NonNull String title) {
            this.title = title;
            notifyPropertyChanged(79);
        }

        public void setMessage(String message) {
            this.message = message;
            notifyPropertyChanged(47);
        }

        public void setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            notifyPropertyChanged(50);
        }

        public void setPositiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            notifyPropertyChanged(62);
        }
    }
}
