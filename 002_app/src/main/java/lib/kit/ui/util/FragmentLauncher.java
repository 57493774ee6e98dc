package lib.kit.ui.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Opens a fragment in the container of the calling fragment, on the back stack.
 */
public class FragmentLauncher {

    public static void launch(Fragment from, Class<? extends Fragment> target) {
        launchWithArguments(from, target, null);
    }

    public static void launchWithArguments(Fragment from, Class<? extends Fragment> target,
                                           Bundle args) {
        from.getParentFragmentManager()
                .beginTransaction()
                .replace(from.getId(), target, args)
                .addToBackStack(target.getSimpleName())
                .commit();
    }
}
