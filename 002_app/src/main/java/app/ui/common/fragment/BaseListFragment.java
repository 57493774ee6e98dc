package app.ui.common.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.translate.ui.BaseFragment;

import mark.via.R;

/**
 * A screen whose content is a list, with a note in its place while the list is empty.
 */
public abstract class BaseListFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public TextView emptyView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(requireContext());
        recyclerView = new RecyclerView(requireContext());
        content.addView(recyclerView, new FrameLayout.LayoutParams(-1, -1));
        emptyView = new TextView(requireContext());
        emptyView.setText(R.string.empty_list);
        emptyView.setVisibility(View.GONE);
        content.addView(emptyView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        return content;
    }

    public void showEmptyView(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
