/*
 * Shows a sheet with a five-column grid of menu items and reports the user's pick to the parent
 * fragment manager. newInstance packs URL, title, width and gravity into the arguments and
 * onCreate reads them back. onStart then applies width, gravity and animation to the window, and
 * onViewCreated wires the grid and fills it with the first page of items. Clicks and long clicks
 * record selectedId and longPressed and dismiss, and onStop publishes them under "menu_result".
 * buildTopItems and buildMoreItems clear and refill the list given to the adapter, then notify the
 * adapter.
 */
package app.menu;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.IconUtils;
import app.theme.ThemeManager;
import app.base.BaseBottomSheet;
import app.data.bookmark.Bookmark;
import app.data.page.PageUtils;
import app.data.prefs.Preferences;
import app.data.prefs.Subscription;
import app.ui.di.AppComponent;
import storage.uri.AppUtils;

import java.util.ArrayList;
import java.util.List;

import mark.via.R;

/**
 * MenuDialog is a {@link BaseBottomSheet} subclass. It accepts four parameters: URL, title, dialog
 * width and dialog gravity. MenuDialog saves user's selection into a {@link Bundle} then sends it
 * back as a fragment result.
 */
public class MenuDialog
        extends BaseBottomSheet {

    /**
     * Fetched from AppComponent in onCreate, so it is null before then. buildTopItems and
     * buildMoreItems both read it.
     */
    public Preferences preferences;

    /**
     * These values are used when the arguments are missing or lack a key; onCreate overwrites them
     * from the arguments bundle.
     */
    public int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    public int gravity = Gravity.BOTTOM;
    public String url = null;
    public String pageTitle = null;

    // Item id of selected menu item.
    public int selectedId = 0;
    // Long pressed state of selected menu item.
    public boolean longPressed = false;

    /**
     * This is the list handed to the adapter in onViewCreated. Positions from the adapter's click
     * listeners index into it, so it must hold the same items the grid shows.
     */
    public List<MenuItem> items;
    public MenuAdapter adapter;

    /**
     * Factory method of MenuDialog. Creates an instance from these parameters.
     *
     * @param url     URL of page
     * @param title   title of page
     * @param width   dialog width
     * @param gravity dialog gravity
     * @return instance of MenuDialog
     */
    public static MenuDialog newInstance(String url,
                                         String title,
                                         int width,
                                         int gravity) {
        // The keys written here must match the ones read back in onCreate.
        Bundle args = new Bundle();
        MenuDialog fragment = new MenuDialog();
        args.putString("title", title);
        args.putString("url", url);
        args.putInt("width", width);
        args.putInt("gravity", gravity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = AppComponent.from(requireContext()).getPreferences();

        // Loads arguments
        if (getArguments() != null) {
            // getInt and getString fall back to the current field value, so a missing key leaves
            // the default in place.
            dialogWidth = getArguments().getInt("width", dialogWidth);
            gravity = getArguments().getInt("gravity", gravity);
            url = getArguments().getString("url", url);
            pageTitle = getArguments().getString("title", pageTitle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();

        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dialogWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = gravity;
        params.dimAmount = 0.2f;

        // The test checks the TOP bits rather than testing for equality, so TOP combined with a
        // horizontal flag still counts. Gravity.BOTTOM (0x50) masked with Gravity.TOP (0x30) gives
        // 0x10, which fails the test, so bottom sheets get the other animation style.
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            params.windowAnimations = R.style.t;
        } else {
            params.windowAnimations = R.style.s;
        }

        // The fields are changed on the object returned by getAttributes, but the window only
        // applies them through setAttributes.
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ThemeManager.getInstance().apply(view);

        items = new ArrayList<>();

        RecyclerView menu = view.findViewById(R.id.d7);
        menu.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // Each page adds ten items, so with five columns the grid shows two rows of five.
        menu.setLayoutManager(new GridLayoutManager(requireContext(), 5));

        // Dialog shown from top: moves the menu below the other views.
        if ((this.gravity & Gravity.TOP) == Gravity.TOP) {
            ((ViewGroup) view).removeView(menu);
            ((ViewGroup) view).addView(menu);
            // When the sheet opens from the top, the view with id by is turned upside down; the
            // same view is the expand button wired below.
            view.findViewById(R.id.by).setRotation(180.0f);
        }

        // Sets click listeners
        view.findViewById(R.id.by).setOnClickListener(v -> onExpandClick(v));
        view.findViewById(R.id.c1).setOnClickListener(v -> onDismissClick(v));

        // The adapter must exist before buildTopItems runs, because that method ends with
        // adapter.notifyDataSetChanged().
        adapter = new MenuAdapter(items);
        buildTopItems();
        menu.setAdapter(adapter);
        adapter.setOnItemClickListener((v, i) -> onItemClick(v, i));
        adapter.setOnItemLongClickListener((v, i) -> onItemLongClick(v, i));
    }

    /**
     * Sends dialog result to the parent fragment manager when dialog stops.
     */
    @Override
    public void onStop() {
        // This runs on each stop, so the current selection is published every time. If no item or
        // button was chosen, the result carries id 0 and long_pressed false.
        sendResult();
        super.onStop();
    }

    /*
     * Constructs a menu item.
     */
    public final MenuItem createItem(int id,
                                     int resId,
                                     int descId,
                                     int titleId,
                                     boolean enabled,
                                     boolean checked) {
        // IconUtils builds the drawable from resId, with the descId string passed alongside, and
        // the title string is resolved here. Because both use requireContext() or getString, this
        // may only run while the fragment is attached.
        return new MenuItem(id,
                IconUtils.createIcon(requireContext(), resId, getString(descId)),
                getString(titleId),
                enabled,
                checked);
    }

    /*
     * Builds top menu items.
     */
    public final void buildTopItems() {
        // Clearing first makes repeated calls replace the page instead of appending to it. Ten
        // items, ids 1 to 10, are then added.
        items.clear();

        // The checked flag marks an item as on; here it follows preferences.isNightMode().
        items.add(createItem(1,
                R.drawable.cb,
                R.string.q5,
                R.string.a_,
                true,
                preferences.isNightMode()));

        items.add(createItem(2,
                R.drawable.bb,
                R.string.pl,
                R.string.h,
                true,
                false));

        items.add(createItem(3,
                R.drawable.c5,
                R.string.px,
                R.string.a2,
                true,
                false));

        items.add(createItem(4,
                R.drawable.bi,
                R.string.pp,
                R.string.x,
                true,
                false));

        items.add(createItem(5,
                R.drawable.cc,
                R.string.q0,
                R.string.a3,
                true,
                preferences.getSubscription().isPremium()));

        items.add(createItem(6,
                R.drawable.cq,
                R.string.qe,
                R.string.ao,
                true,
                false));

        // Add/remove bookmark
        Bookmark bookmark = AppComponent.from(requireContext()).getBookmarks().findBookmark(url);
        // Only a found bookmark with a non-negative id counts as existing. That result picks the
        // title string and sets the checked state of item 7 together.
        boolean hasBookmark = bookmark != null && bookmark.getId() >= 0;

        items.add(createItem(7,
                R.drawable.b8,
                R.string.pj,
                hasBookmark ? R.string.ch : R.string.b,
                true,
                hasBookmark));

        items.add(createItem(8,
                R.drawable.cf,
                R.string.po,
                R.string.ad,
                true,
                preferences.getSubscription().isEnabled()));

        items.add(createItem(9,
                R.drawable.d1,
                R.string.qh,
                R.string.aq,
                true,
                false));

        items.add(createItem(10,
                R.drawable.cp,
                R.string.qd,
                R.string.nu,
                true,
                false));

        adapter.notifyDataSetChanged();
    }

    /*
     * Rebuilds menu items.
     */
    public final void buildMoreItems() {
        // Replaces the first page with a second page holding ids 11 to 20. It is reached from item
        // 9 in onItemClick.
        items.clear();

        boolean isCached = PageUtils.isCached(requireContext(), url);

        // Network URLs are downloadable. On Lollipop and later, file URLs are downloadable too, so
        // on an older release a file URL leaves item 15 disabled.
        boolean downloadable = URLUtil.isNetworkUrl(url);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (URLUtil.isFileUrl(url)) {
                downloadable = true;
            }
        }

        items.add(createItem(11,
                R.drawable.a8,
                R.string.pt,
                R.string.a0,
                true,
                false));

        // Disabled when the page URL is a file URL.
        items.add(createItem(12,
                R.drawable.cm,
                R.string.q_,
                R.string.al,
                !URLUtil.isFileUrl(url),
                false));

        items.add(createItem(13,
                R.drawable.cd,
                R.string.qa,
                R.string.am,
                true,
                false));

        // Disabled once PageUtils reports the page as cached.
        items.add(createItem(14,
                R.drawable.d3,
                R.string.qi,
                R.string.ar,
                !isCached,
                false));

        items.add(createItem(15,
                R.drawable.bd,
                R.string.qk,
                R.string.ap,
                downloadable,
                false));

        items.add(createItem(16,
                R.drawable.c4,
                R.string.pv,
                R.string.a1,
                true,
                preferences.isJavaScriptEnabled()));

        Subscription subscription = preferences.getSubscription();
        // Worked cases: a subscribed user gets checked with title ia. A user who is not subscribed
        // and not expired gets checked with ib. A user who is not subscribed and expired gets
        // unchecked with ic.
        boolean disableAds = subscription.isSubscribed() || !subscription.isExpired();
        int adsId = R.string.ia;

        if (subscription.isSubscribed()) {
            adsId = R.string.ia;
        } else {
            if (!subscription.isExpired()) {
                adsId = R.string.ib;
            } else {
                adsId = R.string.ic;
            }
        }

        items.add(createItem(17,
                R.drawable.cg,
                R.string.pz,
                adsId,
                true,
                disableAds));

        items.add(createItem(18,
                R.drawable.ck,
                R.string.q9,
                R.string.mr,
                true,
                false));

        // Any non-zero fullscreen mode counts as checked.
        items.add(createItem(19,
                R.drawable.d5,
                R.string.qj,
                R.string.b9,
                true,
                preferences.getFullscreenMode() != 0));

        items.add(createItem(20,
                R.drawable.c8,
                R.string.q3,
                R.string.ku,
                true,
                false));

        adapter.notifyDataSetChanged();
    }

    /**
     * Expand button on click listener.
     *
     * @param v expand button
     */
    private void onExpandClick(View v) {
        // Closes the sheet without setting selectedId, so onStop reports whatever selection is
        // already stored, which is 0 if none.
        dismiss();
    }

    /**
     * Dismiss button click listener.
     *
     * @param v dismiss button
     */
    private void onDismissClick(View v) {
        // 21 lies outside the item ids 1 to 20 and is the value reported for the dismiss button.
        selectedId = 21;
        longPressed = false;
        dismiss();
    }

    private void onItemClick(View v, int position) {
        MenuItem item = items.get(position);

        // Item 9 switches the menu to the second page of items.
        if (item.getId() == 9) {
            // getDialog() and getWindow() can both return null, so each is checked before the
            // decor view is used. The light navigation bar flag is true only when gravity contains
            // the BOTTOM bits.
            if (getDialog() != null && getDialog().getWindow() != null) {
                AppUtils.setLightNavigationBar(getDialog()
                        .getWindow()
                        .getDecorView(), ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM));
            }

            // Returns without dismissing, so the sheet stays open on the new page and no selection
            // is recorded.
            buildMoreItems();
            return;
        }

        // Every other item ends the sheet, and onStop then sends this id with longPressed false.
        selectedId = item.getId();
        longPressed = false;
        dismiss();
    }

    private boolean onItemLongClick(View v, int position) {
        // Long press works for any item, including 9, which on a normal click only changes the
        // page. Returning true consumes the event.
        selectedId = items.get(position).getId();
        longPressed = true;
        dismiss();
        return true;
    }

    /**
     * Sends selected menu item to the parent fragment manager.
     */
    public final void sendResult() {
        // Receivers of the "menu_result" key get the "id" int and the "long_pressed" boolean set
        // here.
        Bundle result = new Bundle();
        result.putInt("id", selectedId);
        result.putBoolean("long_pressed", longPressed);
        getParentFragmentManager().setFragmentResult("menu_result", result);
    }
}
