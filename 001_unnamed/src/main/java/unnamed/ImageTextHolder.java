/*
 * Looks up the icon image and text label of a RecyclerView row once, by rv_item_img and
 * rv_item_tv, when the holder is created.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.zenlevik.isecsp.browser.R;

public class ImageTextHolder extends RecyclerView.ViewHolder{
    public ImageView icon;
    public TextView label;

    public ImageTextHolder(@NonNull View itemView) {
        super(itemView);
        icon=itemView.findViewById(R.id.rv_item_img);
        label=itemView.findViewById(R.id.rv_item_tv);
    }
}
