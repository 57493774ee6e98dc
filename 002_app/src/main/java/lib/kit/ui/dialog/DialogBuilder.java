package lib.kit.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds alert dialogs (title, message, items, inputs and up to three buttons) and list popups.
 */
public class DialogBuilder {

    /** Receives the clicked button and the text of every input, in the order they were added. */
    public interface OnButtonClickListener {
        void onClick(View view, Result result);
    }

    public interface OnNeutralClickListener {
        void onClick(View view);
    }

    public static class Result {
        public final String[] values;

        public Result(String[] values) {
            this.values = values;
        }
    }

    private final Context context;
    private final AlertDialog.Builder builder;
    private final List<EditText> inputs = new ArrayList<>();
    private String[] items;
    private AdapterView.OnItemClickListener itemListener;

    private DialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static DialogBuilder with(Context context) {
        return new DialogBuilder(context);
    }

    public DialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public DialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public DialogBuilder setMessage(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, OnButtonClickListener listener) {
        builder.setPositiveButton(textId, (d, which) -> onButton(d, which, listener));
        return this;
    }

    public DialogBuilder setNegativeButton(int textId, OnButtonClickListener listener) {
        builder.setNegativeButton(textId, (d, which) -> onButton(d, which, listener));
        return this;
    }

    public DialogBuilder setNeutralButton(int textId, OnNeutralClickListener listener) {
        builder.setNeutralButton(textId, (d, which) -> {
            if (listener != null) {
                listener.onClick(((AlertDialog) d).getButton(which));
            }
        });
        return this;
    }

    public DialogBuilder setItems(String[] items, AdapterView.OnItemClickListener listener) {
        this.items = items;
        this.itemListener = listener;
        builder.setItems(items, (d, which) ->
                listener.onItemClick(((AlertDialog) d).getListView(), null, which, which));
        return this;
    }

    public DialogBuilder setSingleChoiceItems(String[] items, int checked,
                                              AdapterView.OnItemClickListener listener) {
        builder.setSingleChoiceItems(items, checked, (d, which) -> {
            listener.onItemClick(((AlertDialog) d).getListView(), null, which, which);
            d.dismiss();
        });
        return this;
    }

    public DialogBuilder setSingleChoiceItems(int arrayId, int checked,
                                              AdapterView.OnItemClickListener listener) {
        return setSingleChoiceItems(context.getResources().getStringArray(arrayId), checked, listener);
    }

    /** Adds a text field; its text is handed to the button listeners in Result.values. */
    public DialogBuilder addInput(int id, String text, int hintId, int lines) {
        EditText input = new EditText(context);
        input.setId(id);
        input.setText(text);
        input.setHint(hintId);
        input.setMaxLines(lines);
        inputs.add(input);
        return this;
    }

    public AlertDialog show() {
        if (!inputs.isEmpty()) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            for (EditText input : inputs) {
                layout.addView(input);
            }
            builder.setView(layout);
        }
        return builder.show();
    }

    /** Shows the items set by setItems as a list popup anchored to the view. */
    public ListPopupWindow showAsPopup(View anchor) {
        ListPopupWindow popup = new ListPopupWindow(context);
        popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        popup.setAnchorView(anchor);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            itemListener.onItemClick(parent, view, position, id);
        });
        popup.show();
        return popup;
    }

    private void onButton(DialogInterface dialog, int which, OnButtonClickListener listener) {
        if (listener == null) {
            return;
        }
        String[] values = new String[inputs.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = inputs.get(i).getText().toString();
        }
        listener.onClick(((AlertDialog) dialog).getButton(which), new Result(values));
    }
}
