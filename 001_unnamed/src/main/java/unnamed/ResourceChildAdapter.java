package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import net.zenlevik.isecsp.browser.R;

import java.util.List;

/**
 * The grid cells of one resource group: icon, name, and for native apps the install button and
 * download progress. Tap opens the resource, long press runs its secondary action.
 */
public class ResourceChildAdapter extends RecyclerView.Adapter<ResourceChildAdapter.Holder> {
    private final Activity activity;
    private final List<ResourceAdapter.ResourceItem> items;

    public ResourceChildAdapter(Activity activity, List<ResourceAdapter.ResourceItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.resource_child_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ResourceAdapter.ResourceItem item = items.get(position);
        if (holder.item != null) {
            holder.item.removeOnPropertyChangedCallback(holder.callback);
        }
        holder.item = item;
        item.bindFromResource();
        item.resource.bindIcon(holder.icon);
        holder.show(item);
        item.addOnPropertyChangedCallback(holder.callback);
        holder.itemView.setOnClickListener(v -> item.open());
        holder.itemView.setOnLongClickListener(v -> item.onLongPressed());
        holder.install.setOnClickListener(item::onInstallClicked);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView progress;
        final Button install;
        ResourceAdapter.ResourceItem item;
        // Download state changes arrive on worker threads; the cell is redrawn on the UI thread.
        final Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                activity.runOnUiThread(() -> show((ResourceAdapter.ResourceItem) sender));
            }
        };

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.resource_child_icon);
            name = itemView.findViewById(R.id.resource_child_name);
            progress = itemView.findViewById(R.id.resource_child_progress);
            install = itemView.findViewById(R.id.resource_child_install);
        }

        void show(ResourceAdapter.ResourceItem item) {
            if (item != this.item) {
                return;
            }
            name.setText(item.getResourceName());
            install.setVisibility(item.isShowInstallButton() ? View.VISIBLE : View.GONE);
            install.setText(item.getInstallBtnText());
            progress.setVisibility(item.isInProgress() ? View.VISIBLE : View.GONE);
            progress.setText(item.isDownloadFailed() ? "!" : item.getPercentage());
        }
    }
}
