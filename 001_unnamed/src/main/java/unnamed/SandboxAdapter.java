/*
 * Shows a list of ResourceInfo entries as icon-and-label rows and passes a tap on an icon to a
 * ResourceListener with the row's position and entry. The list is held by reference, and
 * setResources swaps it without notifying RecyclerView, so the caller must trigger a refresh.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.zenlevik.isecsp.bean.ResourceInfo;
import net.zenlevik.isecsp.browser.R;

// RecyclerView adapter for sandbox resources

public class SandboxAdapter extends RecyclerView.Adapter<ImageTextHolder> {

    public SandboxAdapter(List<ResourceInfo> resources, Context context, ResourceListener sandItemClickCallback) {
        this.resources = resources;
        this.context = context;
        this.clickCallback = sandItemClickCallback;
    }

    public Context context;
    public List<ResourceInfo> resources = new ArrayList<ResourceInfo>();
    public ResourceListener clickCallback;

    @Override
    @NonNull
    public ImageTextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sandbox_item_item, parent, false);
        ImageTextHolder sandboxViewHolder = new ImageTextHolder(v);

        return sandboxViewHolder;

    }

    public void setResources(List<ResourceInfo> resources) {
        this.resources = resources;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageTextHolder holder, int position) {
        holder.label.setText(resources.get(position).getResourceName());
        String resourceType = resources.get(position).getResourceType();
        // The type must be non-null; only the string 1 picks the app icon, and every other value
        // gets the web icon.
        if (resourceType.equals("1")) {
            //Its app resource
            holder.icon.setImageResource(R.drawable.resource_icon_dd_sandbox);
        } else {
            //Web resource
            holder.icon.setImageResource(R.drawable.web_sandbox);
        }
        // The position is fixed at bind time, while the entry is looked up in the current list
        // when the icon is tapped.
        holder.icon.setOnClickListener(view -> {
            clickCallback.onResourceUpdated(position,resources.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }
}
