package lib.common.ui.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class FilterHeaderBinder
        extends ClickableBinder<FilterHeader, ClickableBinder.TwoLineHolder> {

    @Override
    public TwoLineHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new TwoLineHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(TwoLineHolder holder, FilterHeader item) {
        holder.title.setText(item.getTitle());
        holder.summary.setText(item.getSummary());
        bindClicks(holder, item);
    }
}
