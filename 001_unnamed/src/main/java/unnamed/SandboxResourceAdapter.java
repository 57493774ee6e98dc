package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.zenlevik.isecsp.bean.ResourceInfo;
import net.zenlevik.isecsp.browser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sandbox resource list: one row per resource type, with the type's title and its resources
 * in a 4-column grid (SandboxAdapter).
 */
public class SandboxResourceAdapter extends RecyclerView.Adapter<NestedListHolder> {
    private final Context context;
    private final ResourceListener listener;
    private List<String> types;
    private Map<String, List<ResourceInfo>> resources;

    public SandboxResourceAdapter(List<String> types, Map<String, List<ResourceInfo>> resources, Context context, ResourceListener listener) {
        this.context = context;
        this.listener = listener;
        setData(types, resources);
    }

    public void setData(List<String> types, Map<String, List<ResourceInfo>> resources) {
        this.types = types == null ? new ArrayList<>() : types;
        this.resources = resources == null ? new HashMap<>() : resources;
    }

    @NonNull
    @Override
    public NestedListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NestedListHolder(LayoutInflater.from(context).inflate(R.layout.resource_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NestedListHolder holder, int position) {
        String type = types.get(position);
        List<ResourceInfo> list = resources.get(type);
        holder.name.setText(type);
        holder.list.setLayoutManager(new GridLayoutManager(context, 4));
        holder.list.setAdapter(new SandboxAdapter(list == null ? new ArrayList<>() : list, context, listener));
    }

    @Override
    public int getItemCount() {
        return types.size();
    }
}
