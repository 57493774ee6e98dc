package lib.common.ui.binder;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class TitleItemBinder extends ClickableBinder<TitleItem, ClickableBinder.TwoLineHolder> {

    @Override
    public TwoLineHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        TwoLineHolder holder = new TwoLineHolder(parent.getContext());
        holder.title.setTypeface(Typeface.DEFAULT_BOLD);
        holder.summary.setVisibility(android.view.View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(TwoLineHolder holder, TitleItem item) {
        holder.title.setText(item.getTitle());
    }
}
