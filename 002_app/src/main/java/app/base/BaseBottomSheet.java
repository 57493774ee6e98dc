package app.base;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog without a title, which subclasses place and size themselves.
 */
public class BaseBottomSheet extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }
}
