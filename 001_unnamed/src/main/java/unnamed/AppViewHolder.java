package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.zenlevik.isecsp.browser.R;

/**
 * One sandbox app cell (R.layout.item_app): icon, label, badge and selection box.
 */
public class AppViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout itemLayout;
    public ImageView icon;
    public TextView label;
    public ImageView badge;
    public CheckBox checkBox;

    public AppViewHolder(@NonNull View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.item_app_layout);
        icon = itemView.findViewById(R.id.item_app_icon);
        label = itemView.findViewById(R.id.item_app_label);
        badge = itemView.findViewById(R.id.item_app_badge);
        checkBox = itemView.findViewById(R.id.item_app_check);
    }
}
