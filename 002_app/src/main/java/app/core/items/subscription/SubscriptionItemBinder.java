package app.core.items.subscription;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import lib.common.subscription.model.Subscription;
import lib.common.ui.binder.ClickableBinder;
import lib.common.util.net.UrlUtils;

/**
 * A subscription row: title (or a name from the url), url, and a check box for enabled.
 */
public class SubscriptionItemBinder
        extends ClickableBinder<Subscription, SubscriptionItemBinder.Holder> {

    public static class Holder extends ClickableBinder.TwoLineHolder {
        final CheckBox check;

        Holder(ViewGroup parent) {
            super(parent.getContext());
            check = new CheckBox(parent.getContext());
            check.setClickable(false);
            check.setFocusable(false);
            ((LinearLayout) itemView).addView(check);
        }
    }

    @Override
    public Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new Holder(parent);
    }

    @Override
    public void onBindViewHolder(Holder holder, Subscription item) {
        holder.title.setText(item.getTitle() != null ? item.getTitle()
                : UrlUtils.getDisplayName(item.getUrl()));
        holder.summary.setText(item.getUrl());
        holder.check.setChecked(item.isEnabled());
        bindClicks(holder, item);
    }
}
