/*
 * Holds the four child views of one list row: name, description, the item layout and the icon.
 * Each is looked up by id once, when the holder is built, so binding code can set them directly
 * without further findViewById calls.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.zenlevik.isecsp.browser.R;

public class OtherLoginViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public TextView descView;
    public LinearLayout itemLayout;
    public ImageView iconView;

    public OtherLoginViewHolder(@NonNull View itemView) {
        super(itemView);
        this.nameView = itemView.findViewById(R.id.other_login_list_item_name);
        this.descView = itemView.findViewById(R.id.other_login_list_item_dec);
        this.itemLayout = itemView.findViewById(R.id.other_login_list_item);
        this.iconView = itemView.findViewById(R.id.other_login_list_item_icon);
    }

}
