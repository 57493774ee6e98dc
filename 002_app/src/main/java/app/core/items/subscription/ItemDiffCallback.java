package app.core.items.subscription;

import androidx.recyclerview.widget.DiffUtil;

import lib.common.subscription.model.Subscription;
import lib.common.ui.binder.FilterHeader;
import lib.common.ui.binder.TitleItem;

import java.util.List;
import java.util.Objects;

/**
 * Compares two lists of subscription screen rows: subscriptions by url, headers and titles by
 * kind.
 */
public class ItemDiffCallback extends DiffUtil.Callback {

    private final List<?> oldItems;
    private final List<?> newItems;

    public ItemDiffCallback(List<?> oldItems, List<?> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        Object o = oldItems.get(oldPosition);
        Object n = newItems.get(newPosition);
        return o instanceof Subscription ? o.equals(n) : o.getClass() == n.getClass();
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        Object o = oldItems.get(oldPosition);
        Object n = newItems.get(newPosition);
        if (o instanceof Subscription) {
            Subscription a = (Subscription) o;
            Subscription b = (Subscription) n;
            // The fragment changes its subscriptions in place: the same instance is always rebound.
            return a != b && (Objects.equals(a.getTitle(), b.getTitle())
                    && a.isEnabled() == b.isEnabled());
        }
        if (o instanceof FilterHeader) {
            return Objects.equals(((FilterHeader) o).getSummary(), ((FilterHeader) n).getSummary());
        }
        return Objects.equals(((TitleItem) o).getTitle(), ((TitleItem) n).getTitle());
    }
}
