/*
 * Binds each string in datas to one row, shows the check image only on the row at defaultPosition,
 * and reports the tapped position through commonCallback with an empty resultData. The item count
 * is the array length, so datas must not be null.
 */
package com.android.qmui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.common.interfaces.CommonCallback;
import com.android.qmui.R;
import com.android.qmui.vh.ListActivityViewHolder;

public class ListActivityAdapter extends RecyclerView.Adapter<ListActivityViewHolder> {
    private String[] datas;
    private Context context;
    private CommonCallback commonCallback;
    private int defaultPosition = 0;

    public ListActivityAdapter(String[] datas, Context context, CommonCallback commonCallback, int defaultPosition) {
        this.datas = datas;
        this.context = context;
        this.commonCallback = commonCallback;
        this.defaultPosition = defaultPosition;
    }

    @Override
    public int getItemCount() {
        return datas.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ListActivityViewHolder holder, int position) {
        holder.itemTv.setText(datas[position]);
        // The lambda captures the bound position, so a row bound at index 2 reports code 2 when
        // tapped.
        holder.itemLayout.setOnClickListener(v -> commonCallback.result("", position));
            holder.itemImg.setVisibility(defaultPosition == position ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public ListActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_list_item_layout, parent, false);
        return new ListActivityViewHolder(view);
    }
}
