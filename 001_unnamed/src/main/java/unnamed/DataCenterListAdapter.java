package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.common.interfaces.CommonCallback;

import net.zenlevik.isecsp.browser.R;

import java.util.List;

/**
 * The data-center chooser: one row per WireGuard data center, the selected one checked. A tap
 * reports (name, position) through the callback. Every tap is reported, the selected row included:
 * while connecting, the login thread waits for a pick.
 */
public class DataCenterListAdapter extends RecyclerView.Adapter<DataCenterItemHolder> {
    private final List<String> items;
    private final int selected;
    private final Activity activity;
    private final CommonCallback callback;

    public DataCenterListAdapter(List<String> items, int selected, Activity activity, CommonCallback callback, boolean connecting) {
        this.items = items;
        this.selected = selected;
        this.activity = activity;
        this.callback = callback;
    }

    @NonNull
    @Override
    public DataCenterItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DataCenterItemHolder(LayoutInflater.from(activity).inflate(R.layout.data_center_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DataCenterItemHolder holder, int position) {
        holder.itemText.setText(items.get(position));
        holder.itemIcon.setImageResource(R.drawable.zero_icon_checked);
        holder.itemIcon.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemLayout.setOnClickListener(v -> callback.result(items.get(holder.getAdapterPosition()), holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
