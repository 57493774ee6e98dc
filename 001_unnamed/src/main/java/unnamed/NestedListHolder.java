/*
 * Keeps a row's name text and its inner RecyclerView, found once by id, so an adapter can fill a
 * nested list per item.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.zenlevik.isecsp.browser.R;

public class NestedListHolder extends RecyclerView.ViewHolder {
    public TextView name;
    public RecyclerView list;

    public NestedListHolder(@NonNull View itemView) {
        super(itemView);
        name=itemView.findViewById(R.id.item_name);
        list=itemView.findViewById(R.id.item_rv);
    }

}
