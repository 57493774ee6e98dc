package lib.kit.ui.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Consumer;

/**
 * Sets layout params and common attributes on a view in one chain.
 */
public class ViewBuilder<V extends View> {

    private final V view;
    private final ViewGroup.LayoutParams params;

    public ViewBuilder(V view, ViewGroup.LayoutParams params) {
        this.view = view;
        this.params = params;
    }

    public ViewBuilder<V> bottomMargin(int px) {
        ((ViewGroup.MarginLayoutParams) params).bottomMargin = px;
        return this;
    }

    public ViewBuilder<V> background(int drawableId) {
        view.setBackgroundResource(drawableId);
        return this;
    }

    public ViewBuilder<V> background(Drawable drawable) {
        view.setBackground(drawable);
        return this;
    }

    public ViewBuilder<V> paddingVertical(int px) {
        view.setPadding(view.getPaddingLeft(), px, view.getPaddingRight(), px);
        return this;
    }

    public ViewBuilder<V> paddingHorizontal(int px) {
        view.setPadding(px, view.getPaddingTop(), px, view.getPaddingBottom());
        return this;
    }

    public ViewBuilder<V> apply(Consumer<V> action) {
        action.accept(view);
        return this;
    }

    public V build() {
        view.setLayoutParams(params);
        return view;
    }
}
