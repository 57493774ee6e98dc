package lib.kit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.common.support.adapter.BaseViewHolder;
import lib.common.support.adapter.RecyclerAdapter;

import java.util.List;

/**
 * A RecyclerAdapter whose rows are inflated from one layout; subclasses fill them in bind.
 */
public abstract class SimpleAdapter<T> extends RecyclerAdapter<T> {

    private final int layoutId;

    public SimpleAdapter(int layoutId, List<T> data) {
        super(data);
        this.layoutId = layoutId;
    }

    public abstract void bind(BaseViewHolder holder, T item, int position);

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, T data, int position) {
        bind(holder, data, position);
    }
}
