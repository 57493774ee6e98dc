/*
 * Binds MenuItem objects to cells in the menu grid. Each cell is an ImageTextView built in code,
 * with its icon above a two-line caption. Binding sets the cell's text, tint, icon and enabled
 * state from the item. Item ids come from the item's own id, not from its position.
 */
package app.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tuyafeng.support.widget.ImageTextView;

import lib.common.support.adapter.BaseViewHolder;
import lib.common.support.adapter.RecyclerAdapter;
import lib.kit.ui.util.DimenUtils;
import lib.common.support.util.ResourceUtils;
import lib.common.support.util.ThemeUtils;
import lib.kit.ui.view.ViewBuilder;

import java.util.List;

import mark.via.R;

public class MenuAdapter extends RecyclerAdapter<MenuItem> {

    public MenuAdapter(List<MenuItem> data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // Cells take the full column width and wrap their height. setLines(2) together with
        // setMaxLines(2) gives every caption exactly two lines, so cells with short and long
        // titles stay the same height, and longer text is cut with an ellipsis at the end.
        return new ViewBuilder<>(new ImageTextView(context),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT))
                .background(ResourceUtils.getDrawable(context, R.drawable.r))
                .paddingVertical(DimenUtils.dpToPx(context, 15.0f))
                .paddingHorizontal(DimenUtils.dpToPx(context, 5.0f))
                .apply(view -> {
                    view.setCompoundDrawablePadding(DimenUtils.dpToPx(context, 12.0f));
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
                    view.setDrawableSize(DimenUtils.dpToPx(context, 20.0f), DimenUtils.dpToPx(context, 20.0f));
                    view.setGravity(Gravity.CENTER);
                    view.setLines(2);
                    view.setMaxLines(2);
                    view.setEllipsize(TextUtils.TruncateAt.END);
                })
                .build();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, MenuItem data, int position) {
        Context context = holder.itemView.getContext();
        final ImageTextView view = (ImageTextView) holder.itemView;

        view.setText(data.getTitle());

        int color;

        // A checked item uses one color for both its icon tint and its text. An unchecked item
        // resolves two separate theme attributes, one for the tint and one for the text.
        if (data.isChecked()) {
            color = ResourceUtils.getColor(context, R.color.v);
            view.setDrawableTint(color);
        } else {
            view.setDrawableTint(ThemeUtils.resolveColor(context, R.attr.a2));
            color = ThemeUtils.resolveColor(context, R.attr.a4);
        }

        view.setTextColor(color);
        // Passing the icon in the top slot of setCompoundDrawables places it above the title.
        view.setCompoundDrawables(null, data.getIcon(), null, null);
        view.setEnabled(data.isEnabled());
        // Besides setEnabled, a disabled item is faded to 0.5 alpha. Enabled items are set back to
        // 1.0 because a recycled view may still carry the faded value from an earlier binding.
        view.setAlpha(data.isEnabled() ? 1.0f : 0.5f);
    }

    @Override
    public long getItemId(int position) {
        // A null entry maps to -1. Otherwise the int id from MenuItem is widened to long; for
        // example, item 9 gives 9L.
        return getItem(position) == null ? -1 : getItem(position).getId();
    }
}
