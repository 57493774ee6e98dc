package net.zenlevik.isecsp.portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.common.utils.SpUtils;

import org.robolectric.RuntimeEnvironment;

import net.zenlevik.isecsp.util.SpaUtil;

import unnamed.AccountStore;
import unnamed.AppConfig;
import unnamed.CryptoUtil;

/**
 * Test glue. The app's stores are process singletons that keep the first test's Application, so
 * each test binds them again to its own (fresh) Application, as the app's start does once.
 */
public final class AppState {
    private AppState() {
    }

    static Application fresh() {
        Application app = RuntimeEnvironment.getApplication();
        release();
        AccountStore.init(app);
        CryptoUtil.init(app);
        AppConfig.pendingDefaultSelect = false;
        SpaUtil.isStartSpa = false;
        return app;
    }

    /** Lets the next test's Application bind the stores anew, so no account or setting leaks into it. */
    static void release() {
        clear(AccountStore.class, "INSTANCE");
        clear(CryptoUtil.class, "instance");
        clear(SpUtils.class, "instance");
    }

    private static void clear(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The data binding of an activity's content view. */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T binding(android.app.Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (T) DataBindingUtil.getBinding(content.getChildAt(0));
    }

    /** Taps the shown text (dialog buttons, menu and list rows). */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        tap(v);
    }

    /**
     * Taps a view: as with a touch, its nearest clickable view (itself or a parent) gets the click.
     * After layout, a view that is not shown or has no size can't be touched: that fails the test.
     */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            throw new AssertionError("not shown on the screen, so not tappable: " + v);
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
