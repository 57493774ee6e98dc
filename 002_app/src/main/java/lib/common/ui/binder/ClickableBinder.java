package lib.common.ui.binder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;

import lib.kit.ui.util.DimenUtils;

/**
 * An item binder whose rows report clicks and long clicks with their position and item.
 */
public abstract class ClickableBinder<T, VH extends RecyclerView.ViewHolder>
        extends ItemViewBinder<T, VH> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(View view, int position, T item);
    }

    private OnItemClickListener<T> clickListener;
    private OnItemLongClickListener<T> longClickListener;

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        longClickListener = listener;
    }

    /** Sets the row's listeners, which hand over the adapter's item at the row's position. */
    protected void bindClicks(VH holder, T item) {
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(v, holder.getBindingAdapterPosition(), itemOf(holder, item));
            }
        });
        holder.itemView.setOnLongClickListener(v -> longClickListener != null
                && longClickListener.onItemLongClick(v, holder.getBindingAdapterPosition(), itemOf(holder, item)));
    }

    /** The item now at the row's position (a rebuilt list holds new items), else the bound one. */
    @SuppressWarnings("unchecked")
    private T itemOf(VH holder, T bound) {
        int position = holder.getBindingAdapterPosition();
        return position < 0 ? bound : (T) getAdapterItems().get(position);
    }

    /** A padded vertical row holding the given text views. */
    protected static LinearLayout row(Context context, TextView... texts) {
        int padding = DimenUtils.dpToPx(context, 16.0f);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        row.setPadding(padding, padding / 2, padding, padding / 2);
        for (TextView text : texts) {
            row.addView(text);
        }
        return row;
    }

    /** Holds a row with a title and a summary line. */
    public static class TwoLineHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView summary;

        public TwoLineHolder(Context context) {
            this(new TextView(context), new TextView(context));
        }

        private TwoLineHolder(TextView title, TextView summary) {
            super(row(title.getContext(), title, summary));
            this.title = title;
            this.summary = summary;
            title.setTextSize(16.0f);
        }
    }
}
