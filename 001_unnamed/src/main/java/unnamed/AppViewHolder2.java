package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.zenlevik.isecsp.browser.R;

/**
 * One installed-package row (R.layout.item_package): icon, app name and package name.
 */
public class AppViewHolder2 extends RecyclerView.ViewHolder {
    public LinearLayout container;
    public ImageView icon;
    public TextView name;
    public TextView packageName;

    public AppViewHolder2(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.item_package_container);
        icon = itemView.findViewById(R.id.item_package_icon);
        name = itemView.findViewById(R.id.item_package_name);
        packageName = itemView.findViewById(R.id.item_package_pkg);
    }
}
