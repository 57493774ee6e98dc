// Stand-in for the StateView library's view (com.github.nukc.stateview.StateView): laid over the
// content, it shows a loading spinner or the empty layout, and hides itself to show the content.
package com.github.nukc.stateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class StateView extends FrameLayout {
    private int emptyResource;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setEmptyResource(int layoutRes) {
        emptyResource = layoutRes;
    }

    public void showLoading() {
        ProgressBar progress = new ProgressBar(getContext());
        show(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showEmpty() {
        if (emptyResource != 0) {
            show(LayoutInflater.from(getContext()).inflate(emptyResource, this, false), null);
        }
    }

    public void showContent() {
        removeAllViews();
        setVisibility(GONE);
    }

    private void show(View view, LayoutParams params) {
        removeAllViews();
        if (params != null) {
            addView(view, params);
        } else {
            addView(view);
        }
        setVisibility(VISIBLE);
    }
}
