package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.zenlevik.isecsp.bean.DomainResources;
import net.zenlevik.isecsp.browser.R;

import java.util.List;

/**
 * One row per resource: the domain or address, and under it the addresses it resolved to, if any.
 */
public class NetworkListAdapter2 extends RecyclerView.Adapter<NetworkListAdapter.Holder> {
    private final List<DomainResources> items;
    private final Context context;

    public NetworkListAdapter2(List<DomainResources> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public NetworkListAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NetworkListAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.network_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NetworkListAdapter.Holder holder, int position) {
        DomainResources item = items.get(position);
        holder.name.setText(item.getDomain());
        List<String> ips = item.getIps();
        boolean hasIps = ips != null && !ips.isEmpty();
        holder.detail.setVisibility(hasIps ? View.VISIBLE : View.GONE);
        holder.detail.setText(hasIps ? TextUtils.join("\n", ips) : "");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
