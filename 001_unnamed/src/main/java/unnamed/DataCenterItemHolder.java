/*
 * Row holder for a data-center list that looks up the row's layout, icon and label once, so an
 * adapter can bind them directly each time the row is reused.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.zenlevik.isecsp.browser.R;

public class DataCenterItemHolder extends RecyclerView.ViewHolder
{
    public LinearLayout itemLayout;

    public ImageView itemIcon;

    public TextView itemText;

    public DataCenterItemHolder(@NonNull View itemView)
    {
        super(itemView);
        // Each field is null if the inflated row lacks the matching id.
        this.itemLayout = (LinearLayout)itemView.findViewById(R.id.data_center_item_lin);
        this.itemIcon = ((ImageView)itemView.findViewById(R.id.data_center_item_img));
        this.itemText = ((TextView)itemView.findViewById(R.id.data_center_item_tv));
    }
}
