package net.zenlevik.isecsp.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AccountLoginHandler;
import unnamed.BaseTab;
import unnamed.TitleBar;
import unnamed.WebViewController;
import unnamed.WebViewProvider;
import net.zenlevik.isecsp.portal.AppState;

/** Browser parts nothing hosts yet: the web-action trampoline, the auto-login bar, the tab strip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserPartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bookmarkSearchForwardsOnlyTheWebActionToBrowserActivity() {
        Intent web = new Intent("TO_INTENT_ISECSP_WEB_ACTION", Uri.parse("http://127.0.0.1/a"));
        BookmarkSearch activity = Robolectric.buildActivity(BookmarkSearch.class, web).create().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a", started.getDataString());
        assertTrue(activity.isFinishing());

        BookmarkSearch other = Robolectric.buildActivity(BookmarkSearch.class, new Intent("x")).create().get();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }

    @Test
    public void autologinBarShowsTheLoginStateAndLogsInWithTheChosenAccount() {
        AutologinBar bar = new AutologinBar(context);
        Spinner accounts = add(bar, new Spinner(context), R.id.autologin_account);
        Button login = add(bar, new Button(context), R.id.autologin_login);
        ProgressBar progress = add(bar, new ProgressBar(context), R.id.autologin_progress);
        TextView error = add(bar, new TextView(context), R.id.autologin_error);
        add(bar, new View(context), R.id.autologin_close);
        bar.onFinishInflate();
        // Nothing in the program hosts the bar yet: a window hosts it here, so it is shown and tapped.
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(bar);
        TitleBar titleBar = new TitleBar(context, null);
        bar.setTitleBar(titleBar);
        final int[] chosen = {-1};
        AccountLoginHandler handler = new AccountLoginHandler() {
            public String[] getAccountNames() { return new String[] {"alice", "bob"}; }
            public int getState() { return 1; }
            public void detach() { }
            public void loginWithAccount(int index, Callback callback) { chosen[0] = index; }
        };

        bar.bindTab(tab(handler), false);
        assertEquals(2, accounts.getAdapter().getCount());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, titleBar.getVisibility());

        accounts.setSelection(1);
        AppState.tap(login);
        assertEquals(1, chosen[0]);
        assertFalse(login.isEnabled());
        assertEquals(View.VISIBLE, progress.getVisibility());
        bar.onComplete();
        assertTrue(login.isEnabled());
        assertEquals(View.INVISIBLE, progress.getVisibility());

        bar.bindTab(tab(null), false);
        assertEquals(View.GONE, titleBar.getVisibility());
    }

    @Test
    public void navTabScrollerFlingsATabOutAndRebuildsWithoutIt() {
        final List<String> tabs = new ArrayList<>(Arrays.asList("a", "b", "c"));
        NavTabScroller scroller = new NavTabScroller(context);
        scroller.setOrientation(LinearLayout.HORIZONTAL);
        scroller.setAdapter(new BaseAdapter() {
            public int getCount() { return tabs.size(); }
            public Object getItem(int position) { return tabs.get(position); }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                View tab = new View(context);
                tab.setMinimumWidth(100);
                tab.setMinimumHeight(200);
                tab.setTag(tabs.get(position));
                return tab;
            }
        });
        scroller.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        scroller.layout(0, 0, 400, 300);
        final List<Integer> swiped = new ArrayList<>();
        scroller.setOnRemoveListener(position -> {
            swiped.add(position);
            tabs.remove(position);
        });

        scroller.flingOut(scroller.getContentView().getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Arrays.asList(1), swiped);
        assertEquals(2, scroller.getContentView().getChildCount());
        assertEquals("c", scroller.getContentView().getChildAt(1).getTag());
    }

    private static <T extends View> T add(ViewGroup parent, T child, int id) {
        child.setId(id);
        parent.addView(child);
        return child;
    }

    private BaseTab tab(final AccountLoginHandler handler) {
        WebViewController controller = new WebViewController() {
            public Context getContext() { return context; }
            public WebViewProvider getViewProvider() { return null; }
            public void restoreTab(BaseTab tab) { }
            public void closeTab(BaseTab tab) { }
        };
        return new BaseTab(controller, null, null) {
            @Override
            public AccountLoginHandler getLoginHandler() {
                return handler;
            }
        };
    }
}
