package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.zenlevik.isecsp.bean.DiagnosticsBean;
import net.zenlevik.isecsp.browser.R;

import java.util.List;

/**
 * Rows of the network diagnostics: target name, the resolved addresses and a status icon.
 * Status "0" is waiting (no icon), "1" checking, "2" reachable, "3" failed.
 */
public class DiagnosticsAdapter extends RecyclerView.Adapter<DiagnosticsAdapter.Holder> {
    private final Context context;
    private final List<DiagnosticsBean> items;

    public DiagnosticsAdapter(Context context, List<DiagnosticsBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.diagnostics_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DiagnosticsBean item = items.get(position);
        holder.name.setText(item.getItemName());
        holder.ips.setText(TextUtils.join("\n", item.getIps()));
        holder.ips.setVisibility(item.getIps().isEmpty() ? View.GONE : View.VISIBLE);
        switch (item.getStatus()) {
            case "1":
                holder.status.setImageResource(R.drawable.zero_icon_checking);
                break;
            case "2":
                holder.status.setImageResource(R.drawable.zero_icon_checked);
                break;
            case "3":
                holder.status.setImageResource(R.drawable.zero_icon_error);
                break;
            default:
                holder.status.setImageDrawable(null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView ips;
        final ImageView status;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.diagnostics_item_name);
            ips = itemView.findViewById(R.id.diagnostics_item_ips);
            status = itemView.findViewById(R.id.diagnostics_item_status);
        }
    }
}
