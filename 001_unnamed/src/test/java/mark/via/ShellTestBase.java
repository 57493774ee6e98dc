package mark.via;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.ui.di.AppComponent;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import storage.uri.ThreadUtils;
import net.zenlevik.isecsp.portal.AppState;

/** Opens Shell as the program does and drives it: clicks, menu results, waits for background work. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class ShellTestBase {

    protected Shell shell;

    protected Shell open(boolean accepted) {
        if (accepted) {
            AppComponent.from(RuntimeEnvironment.getApplication()).setAgreementState(1);
        }
        shell = Robolectric.buildActivity(Shell.class).setup().get();
        return shell;
    }

    protected Fragment top() {
        idle();
        return shell.getSupportFragmentManager().findFragmentById(R.id.shell_container);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background work included), for up to 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until the tasks queued on the serial background thread so far have run. */
    protected static void drainBackground() throws Exception {
        boolean[] done = new boolean[1];
        ThreadUtils.runInBackground(() -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** Opens the menu with the home's button and picks the item with that id (more page: 9 first). */
    protected void pickMenuItem(int id, boolean longPress) {
        AppState.tap(shell.findViewById(R.id.shell_menu));
        idle();
        if (id > 10 && id != 21) {
            AppState.tap(menuRow(9));
            idle();
        }
        View row = menuRow(id);
        if (longPress) {
            row.performLongClick();
        } else {
            AppState.tap(row);
        }
        idle();
    }

    protected View menuRow(int id) {
        app.menu.MenuDialog menu = (app.menu.MenuDialog)
                shell.getSupportFragmentManager().findFragmentByTag("menu");
        RecyclerView list = menu.getDialog().findViewById(R.id.d7);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < menu.items.size(); i++) {
            if (menu.items.get(i).getId() == id) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no menu item " + id);
    }

    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The view in the tree that shows this text or has it as content description. */
    protected static View find(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (views.isEmpty()) {
            throw new AssertionError("no view with " + text);
        }
        return views.get(0);
    }
}
