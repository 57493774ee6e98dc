package mark.via;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.data.prefs.Preferences;
import app.data.prefs.Subscription;
import app.menu.MenuDialog;
import app.subscription.AdblockSettingsFragment;
import app.translate.ui.TranslateFragment;
import app.ui.data.adblock.FilterUpdater;
import app.ui.di.AppComponent;
import app.ui.legal.LegalFragment;
import app.ui.legal.WebPageFragment;

import timber.log.Timber;

/**
 * The browser's screen: the legal screen until the agreement is accepted, then the home with its
 * menu, or the page of the intent's address. Screens opened from the menu replace each other in
 * the container, on the back stack.
 */
public class Shell extends FragmentActivity {

    private View menuButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell);
        menuButton = findViewById(R.id.shell_menu);
        menuButton.setOnClickListener(v -> showMenu());
        getSupportFragmentManager().setFragmentResultListener("menu_result", this,
                (key, result) -> onMenuResult(result.getInt("id"), result.getBoolean("long_pressed")));

        if (AppComponent.from(this).getAgreementState() != 1) {
            menuButton.setVisibility(View.GONE);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.shell_container, new LegalFragment())
                        .commit();
            }
        } else if (savedInstanceState == null) {
            openPage(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (menuButton.getVisibility() == View.VISIBLE) {
            openPage(intent);
        }
    }

    /** Opens the intent's address, if it has one, in the page fragment. */
    private void openPage(Intent intent) {
        if (intent.getData() != null) {
            Fragment page = new WebPageFragment();
            page.setArguments(WebPageFragment.createArguments(intent.getDataString(), intent.getDataString()));
            open(page);
        }
    }

    /** Called by LegalFragment once the agreement is stored: the home takes its place. */
    public void onAgreementAccepted() {
        Fragment legal = getSupportFragmentManager().findFragmentById(R.id.shell_container);
        if (legal != null) {
            getSupportFragmentManager().beginTransaction().remove(legal).commit();
        }
        menuButton.setVisibility(View.VISIBLE);
        openPage(getIntent());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && menuButton.getVisibility() == View.VISIBLE) {
            showMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void showMenu() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.shell_container);
        WebView page = top instanceof WebPageFragment ? ((WebPageFragment) top).webView : null;
        MenuDialog.newInstance(page == null ? null : page.getUrl(),
                page == null ? getString(R.string.shell_home) : page.getTitle(),
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM)
                .show(getSupportFragmentManager(), "menu");
    }

    private void onMenuResult(int id, boolean longPressed) {
        if (id == 14) {
            open(new TranslateFragment());
        } else if (id == 8 && longPressed) {
            open(new AdblockSettingsFragment());
        } else if (id == 8) {
            Preferences preferences = AppComponent.from(this).getPreferences();
            Subscription subscription = preferences.getSubscription();
            subscription.setEnabled(!subscription.isEnabled());
            preferences.saveSubscription(subscription);
            FilterUpdater.getInstance().setReloadPending(true);
        } else {
            Timber.d("menu item %d, long press %b", id, longPressed);
        }
    }

    private void open(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.shell_container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
