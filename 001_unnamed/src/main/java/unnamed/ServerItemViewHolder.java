/*
 * RecyclerView view holder for one row of a server list. The constructor looks up each child view
 * once by id from the inflated row, so the adapter can bind data without calling findViewById
 * again. The views fall into two groups: the main row (image, server name, selected marker) and
 * the swipe menu's edit and delete buttons with their labels, inside a SwipeMenuLayout.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.qmui.view.SwipeMenuLayout;

import net.zenlevik.isecsp.browser.R;

public class ServerItemViewHolder extends RecyclerView.ViewHolder {

    // new item ui
    public RelativeLayout itemLayout; // item layout
    public ImageView itemImage; // item image
    public TextView serverNameText; // server name
    public ImageView selectedIcon; // selected icon

    // Swipe menu
    public RelativeLayout editLayout;//Edit button
    public RelativeLayout deleteLayout;
    public TextView editText;//Edit text
    public TextView deleteText;
    public SwipeMenuLayout swipeLayout;



    /**
     * itemView must come from a layout that defines these ids; any id it lacks leaves that field
     * null.
     */
    public ServerItemViewHolder(@NonNull View itemView) {
        super(itemView);

        itemLayout = itemView.findViewById(R.id.new_item_rela);
        itemImage = itemView.findViewById(R.id.new_item_img);
        serverNameText = itemView.findViewById(R.id.new_item_server_name);
        selectedIcon = itemView.findViewById(R.id.new_item_sected);

        editLayout = itemView.findViewById(R.id.imgEditPortalRl);
        deleteLayout = itemView.findViewById(R.id.imgDeletePortalRl);
        editText = itemView.findViewById(R.id.swipe_edit_tv);
        deleteText = itemView.findViewById(R.id.swipe_delete_tv);
        swipeLayout = itemView.findViewById(R.id.swipe_layout);

    }
}
