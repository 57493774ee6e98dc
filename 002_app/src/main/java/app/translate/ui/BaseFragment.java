package app.translate.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tuyafeng.support.widget.TitleBar;

/**
 * A screen with a title bar above its content. The title bar is set up before the content is
 * created.
 */
public abstract class BaseFragment extends Fragment {

    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                             Bundle savedInstanceState);

    public void onCreateTitleBar(TitleBar titleBar) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(requireContext());
        onCreateTitleBar(titleBar);
        root.addView(titleBar, new LinearLayout.LayoutParams(-1, -2));
        root.addView(onCreateContentView(inflater, root, savedInstanceState),
                new LinearLayout.LayoutParams(-1, 0, 1.0f));
        return root;
    }
}
