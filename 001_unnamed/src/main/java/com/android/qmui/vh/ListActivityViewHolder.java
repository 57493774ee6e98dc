/*
 * Holds one list row's views for a RecyclerView adapter, looking up the text, image and layout
 * children once when the holder is created so that binding can reuse them.
 */
package com.android.qmui.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.qmui.R;

public class ListActivityViewHolder extends RecyclerView.ViewHolder {
    public ConstraintLayout itemLayout;
    public View itemView;
    public TextView itemTv;
    public ImageView itemImg;

    public ListActivityViewHolder(@NonNull View itemView) {
        super(itemView);

        this.itemView = itemView;
        // Each lookup returns null if the inflated row has no view with that id.
        itemTv = itemView.findViewById(R.id.item_tv);
        itemImg = itemView.findViewById(R.id.item_img);
        itemLayout = itemView.findViewById(R.id.item_layout);
    }
}
