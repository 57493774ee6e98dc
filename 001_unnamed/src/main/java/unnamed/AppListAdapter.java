/*
 * Binds a list of InstalledPackage entries to RecyclerView rows, showing each app's icon and
 * label. A tap goes to one callback, and the popup menu's remove item goes to another; both
 * callbacks receive the row's package name and position. The constructor and updateApps replace
 * the list reference, and the adapter reads that list on every bind and count. updateApps calls
 * notifyDataSetChanged so every visible row is rebound.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.common.interfaces.CommonCallback;
import com.fvbox.lib.common.pm.InstalledPackage;

import java.util.ArrayList;
import java.util.List;

import net.zenlevik.isecsp.browser.R;

public class AppListAdapter extends RecyclerView.Adapter<AppViewHolder>{

    /**
     * The empty list is replaced by the caller's list in the constructor and kept by reference. A
     * null list passed there would make getItemCount throw.
     */
    private List<InstalledPackage> installedApps = new ArrayList<>();

    private Context context;

    private CommonCallback clickCallback;
    private CommonCallback longClickCallback;

    public AppListAdapter(Context context, List<InstalledPackage> appInfos, CommonCallback clickCallback, CommonCallback longClickCallback) {
        this.context = context;
        this.installedApps = appInfos;
        this.clickCallback = clickCallback;
        this.longClickCallback = longClickCallback;
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        // Icon and label are loaded from the PackageManager on every bind rather than cached, so
        // scrolling repeats the lookup.
        PackageManager packageManager = context.getPackageManager();
        // set application icon
        holder.icon.setImageDrawable(installedApps.get(position).getApplication().loadIcon(packageManager));
        // set application name
        holder.label.setText(installedApps.get(position).getApplication().loadLabel(packageManager));
        // The badge is always hidden. The checkbox is hidden only while AppFlags.showCheckbox is
        // false; when the flag is true, this method leaves the checkbox's visibility as it was.
        holder.badge.setVisibility(View.INVISIBLE);
        if(!AppFlags.showCheckbox) {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        // position is the value passed to this bind. On click, the callback gets that index and
        // the package name found at it in the current list.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCallback.result(installedApps.get(position).getPackageName(), position);
            }
        });
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A new popup is built on each long press, and only the app_remove item calls
                // longClickCallback. Returning true marks the long press as handled, so no plain
                // click follows it.
                PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.inflate(R.menu.app_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if(menuItem.getItemId() == R.id.app_remove){
                            longClickCallback.result(installedApps.get(position).getPackageName(), position);
                        }
                        return true;
                    }
                });
                popupMenu.show();
                return true;
            }
        });
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false so that RecyclerView can add the row itself while the parent's
        // layout params still apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_app, viewGroup, false);
        return new AppViewHolder(view);
    }

    public void updateApps(List<InstalledPackage> appInfos) {
        this.installedApps = appInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return installedApps.size();
    }
}
