package lib.kit.ui.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lib.kit.ui.util.DimenUtils;

import java.util.List;

/**
 * Shows SettingsItems as title/summary rows. A click flips a checkable row, then reaches the
 * listener.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, SettingsItem item);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView summary;
        final CheckBox check;

        Holder(LinearLayout row, TextView title, TextView summary, CheckBox check) {
            super(row);
            this.title = title;
            this.summary = summary;
            this.check = check;
        }
    }

    private final List<SettingsItem> items;
    private OnItemClickListener listener;

    public SettingsAdapter(List<SettingsItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int padding = DimenUtils.dpToPx(context, 16.0f);
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        row.setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextSize(16.0f);
        TextView summary = new TextView(context);
        texts.addView(title);
        texts.addView(summary);
        row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0f));
        CheckBox check = new CheckBox(context);
        check.setClickable(false);
        check.setFocusable(false);
        row.addView(check);
        Holder holder = new Holder(row, title, summary, check);
        row.setOnClickListener(v -> onRowClick(v, holder.getBindingAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SettingsItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.summary.setText(item.getSummary());
        holder.check.setVisibility(item.isCheckable() ? View.VISIBLE : View.GONE);
        holder.check.setChecked(item.isChecked());
        holder.itemView.setEnabled(item.isEnabled());
    }

    private void onRowClick(View view, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        SettingsItem item = items.get(position);
        if (item.isCheckable()) {
            item.setChecked(!item.isChecked());
        }
        if (listener != null) {
            listener.onItemClick(view, position, item);
        }
    }
}
