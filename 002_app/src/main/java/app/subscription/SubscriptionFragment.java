/*
 * Manages the subscription list: loading, enabling or disabling, adding, editing, removing and
 * downloading updates. The subscriptions list is the working copy, and the adapter rows are
 * rebuilt from it through buildItems and updateAdapter. Edits set the changed flag, and
 * persistChanges then writes the list to SubscriptionStore on a background thread, on pause or
 * when an update run ends. Downloads go through fetchUpdate on the io scheduler and report back on
 * the main thread. The filter header both shows and sets the interval value kept in preferences.
 */
package app.subscription;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TitleBar;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.drakeet.multitype.MultiTypeAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import javax.inject.Inject;

import lib.common.subscription.SubscriptionStore;
import lib.common.subscription.model.Subscription;
import lib.common.subscription.loader.SubscriptionHelper;
import lib.common.subscription.loader.SubscriptionUpdater;
import lib.common.ui.binder.FilterHeader;
import lib.common.ui.binder.FilterHeaderBinder;
import lib.common.ui.binder.TitleItem;
import lib.common.ui.binder.TitleItemBinder;
import lib.common.ui.util.Icons;
import lib.common.ui.util.UiUtils;
import lib.common.util.net.UrlUtils;
import lib.common.support.util.ResourceUtils;
import lib.kit.ui.dialog.DialogBuilder;
import lib.kit.ui.util.ClipboardUtils;
import lib.kit.ui.util.FragmentLauncher;

import app.ui.common.fragment.BaseListFragment;
import storage.uri.RepositoryFactory;
import storage.uri.ThreadUtils;
import storage.uri.TitleBarUtils;
import app.core.common.util.UriStorage;
import app.data.prefs.Preferences;
import app.ui.di.AppComponent;
import app.core.items.subscription.ItemDiffCallback;
import app.core.items.subscription.SubscriptionItemBinder;

import mark.via.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

public class SubscriptionFragment extends BaseListFragment {

  @Inject
  public SubscriptionStore subscriptionStore;
  @Inject
  public Preferences preferences;

  public MultiTypeAdapter adapter;
  public List<Subscription> subscriptions;
  /**
   * Set by edits that need saving, and cleared by persistChanges just before it posts the save.
   */
  public boolean changed = false;
  /**
   * Stops checkForUpdates from starting a second run while one is in flight. It is cleared when
   * the run finishes, when it errors, or when nothing is enabled.
   */
  public boolean updating = false;

  /**
   * Does a linear, case-insensitive match on the URL. It returns -1 for null or empty input and
   * when nothing matches, so callers treat any negative result as not found.
   */
  public final int indexOfUrl(String url) {
    if (url == null || url.isEmpty()) {
      return -1;
    }
    int size = subscriptions.size();
    for (int i = 0; i < size; i++) {
      Subscription subscription = subscriptions.get(i);
      if (url.equalsIgnoreCase(subscription.getUrl())) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    AppComponent.from(context).inject(this);
  }

  @Override
  public void onPause() {
    // Saving before the superclass pause writes unsaved edits whenever the fragment leaves the
    // foreground.
    persistChanges();
    super.onPause();
  }

  public final void reloadSubscriptions() {
    subscriptions.clear();
    // When the store is empty, the list is seeded by merging the built-in subscriptions with those
    // from UriStorage. Otherwise the stored list is used as it is.
    subscriptions.addAll(subscriptionStore.isEmpty()
        ? SubscriptionHelper.merge(
          RepositoryFactory.getBuiltIn(requireContext()),
            UriStorage.load(requireContext())) : subscriptionStore.getAll());
    updateAdapter(buildItems());
  }

  /**
   * The position comes from the binder and goes straight to notifyItemChanged to redraw that row.
   */
  public final void toggleSelection(View view, int position, Subscription subscription) {
    changed = true;
    subscription.setEnabled(!subscription.isEnabled());
    adapter.notifyItemChanged(position);
  }

  public final boolean onItemLongClick(View view, int position, Subscription subscription) {
    Context context = requireContext();
    // Menu rows map by index to the cases in onItemMenuSelected: 0 views lines, 1 refreshes, 2
    // edits, 3 copies the URL and 4 removes.
    DialogBuilder.with(context)
        .setItems(new String[] {
          getString(R.string.ag),
          getString(R.string.sg),
          getString(R.string.y),
          getString(R.string.o),
          getString(R.string.t),
        }, (parent, itemView, itemPosition, id) -> onItemMenuSelected(subscription, position, parent, itemView, itemPosition, id))
        .showAsPopup(view);
    return false;
  }

  private void onItemMenuSelected(Subscription subscription, int position, AdapterView parent,
      View view, int index, long id) {
    switch (index) {
      case 0: {
        Bundle args = FileLinesFragment.createArguments(subscription.getPath(), subscription.getTitle());
        FragmentLauncher.launchWithArguments(this, FileLinesFragment.class, args);
        break;
      }

      case 1: {
        UiUtils.toast(requireContext(), R.string.g1);
        // fetchUpdate already subscribes on io. The result comes back on the main thread and is
        // dropped once the view lifecycle ends.
        fetchUpdate(subscription)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner())))
            .subscribe(this::onRefreshResult, Timber::e);
        break;
      }

      case 2: {
        showEditDialog(position, subscription);
        break;
      }

      case 3:
        ClipboardUtils.copyText(requireContext(), subscription.getUrl(), R.string.rp);
        break;

      case 4: {
        // When there is no title, a display name derived from the URL is used instead.
        String title = subscription.getTitle() != null ? subscription.getTitle() :
                UrlUtils.getDisplayName(subscription.getUrl());
        UiUtils.confirm(requireContext(),
            R.string.t,
            getString(R.string.ei, title),
            (view1, result) -> removeSubscription(subscription, view1, result));
        break;
      }
    }
  }

  private void removeSubscription(Subscription subscription,
      View view, DialogBuilder.Result result) {
    // The entry is looked up by URL rather than by position, so a list that changed while the
    // dialog was open removes the matching entry or nothing.
    int index = indexOfUrl(subscription.getUrl());
    if (index < 0) {
      return;
    }
    subscriptions.remove(index);
    // The downloaded file is deleted at once, but the store is updated only later, through
    // persistChanges.
    RepositoryFactory.delete(subscription.getPath());
    changed = true;
    updateAdapter(buildItems());
  }

  public final void persistChanges() {
    if (changed) {
      // Clearing the flag first means a later call posts no second save unless something marks the
      // list again.
      changed = false;
      ThreadUtils.runInBackground(this::saveAll);
    }
  }

  private void saveAll() {
    subscriptionStore.save(subscriptions);
  }

  private void onFilterItemClick(View view, int position, FilterHeader item) {
    // A type 1 header starts an update check. Any other type, including the type 2 header built by
    // buildItems, opens the interval picker.
    if (item.getType() == 1) {
      checkForUpdates();
    } else {
      showFilterPicker(item, position);
    }
  }

  public final void showFilterPicker(FilterHeader header, int position) {
    Context context = requireContext();
    DialogBuilder.with(context)
        .setTitle(R.string.sj)
        .setSingleChoiceItems(R.array.n, currentFilterIndex(), (parent, view, which, id) -> onFilterIntervalSelected(header, position, parent, view, which, id))
        .show();
  }

  private void onFilterIntervalSelected(FilterHeader header, int position, AdapterView parent,
      View view, int which, long id) {
    // Intervals in days, stored in milliseconds
    int[] filters = new int[] { 0, 1, 3, 7, 15 };
    // which is the chosen row of R.array.n. For which = 3 the value is 7 × 86,400,000 =
    // 604,800,000 ms. The largest, 15 days, gives 1,296,000,000, which still fits in an int before
    // it is widened to long.
    long v = filters[which] * 24 * 60 * 60 * 1000;
    preferences.putLong("filter_subscriptions", v);
    // The summary is re-derived from the stored value, so it matches what currentFilterIndex
    // reports.
    header.setSummary(ResourceUtils.getArrayItem(requireContext(), R.array.n, currentFilterIndex()));
    adapter.notifyItemChanged(position);
  }

  public final void checkForUpdates() {
    if (updating) {
      return;
    }
    // The flag is set before the enabled list is built, so a second tap during the run returns at
    // once.
    updating = true;
    List<Subscription> items = new ArrayList<>();
    for (Subscription item : subscriptions) {
      if (item.isEnabled()) {
        items.add(item);
      }
    }

    if (items.size() == 0) {
      updating = false;
      return;
    }
    preferences.putTimestamp("filter_subscriptions", System.currentTimeMillis());
    UiUtils.toast(requireContext(), R.string.g1);
    // flatMap subscribes to each fetchUpdate on io, so downloads may overlap and results arrive in
    // completion order. Failed downloads return -1 and are dropped by the filter.
    Observable.fromIterable(items)
        .flatMap(this::fetchUpdate)
        .filter(result -> result >= 0)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        .subscribe(this::onUpdateDone, this::onUpdateError, this::onUpdateFinished);
  }

  private void onUpdateError(Throwable throwable) {
    Timber.e(throwable);
    // An error ends the stream without onUpdateFinished being called, so saving and resetting the
    // flag happen here too.
    persistChanges();
    updating = false;
  }

  private void onUpdateDone(Integer result) {
    changed = true;
    updateAdapter(buildItems());
  }

  private void onUpdateFinished() {
    if (changed) {
      UiUtils.toast(requireContext(), R.string.si);
    }
    persistChanges();
    updating = false;
  }

  public final Observable<Integer> fetchUpdate(Subscription subscription) {
    return Observable.just(subscription)
        .map(this::refreshSubscription)
        .subscribeOn(Schedulers.io());
  }

  private Integer refreshSubscription(Subscription subscription) {
    // -1 means the download failed. On success the result is the subscription's current index,
    // which is also -1 if the entry has been removed from the list meanwhile.
    Integer result = -1;
    if (SubscriptionUpdater.download(
        subscription.getUrl(), subscription.getPath())) {
      SubscriptionUpdater.update(subscription);
      result = indexOfUrl(subscription.getUrl());
    }
    return result;
  }

  private void onRefreshResult(Integer position) {
    // This only rebuilds the rows and leaves changed as it is.
    if (position < 0) {
      return;
    }
    updateAdapter(buildItems());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The adapter starts empty. reloadSubscriptions at the end fills it through updateAdapter, so
    // every binder must be registered before that call.
    subscriptions = new ArrayList<>();
    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    recyclerView.setItemAnimator(new DefaultItemAnimator());

    adapter = new MultiTypeAdapter(Collections.<Object> emptyList());

    FilterHeaderBinder filterItemBinder = new FilterHeaderBinder();
    filterItemBinder.setOnItemClickListener(this::onFilterItemClick);
    adapter.register(FilterHeader.class, filterItemBinder);
    TitleItemBinder titleItemBinder = new TitleItemBinder();
    adapter.register(TitleItem.class, titleItemBinder);
    SubscriptionItemBinder subscriptionBinder = new SubscriptionItemBinder();
    subscriptionBinder.setOnItemClickListener(this::toggleSelection);
    subscriptionBinder.setOnItemLongClickListener(this::onItemLongClick);
    adapter.register(Subscription.class, subscriptionBinder);
    recyclerView.setAdapter(adapter);

    reloadSubscriptions();
  }

  @Override
  public void onCreateTitleBar(TitleBar titleBar) {
    super.onCreateTitleBar(titleBar);
    Context context = requireContext();
    TitleBarUtils.setTitle(titleBar, R.string.h9);
    titleBar.addAction(
        TitleBar.Action.withIcon(context, R.drawable.b7, R.string.a8),
        this::onAddClick);
    titleBar.addAction(
        new TitleBar.Action(Icons.refresh(), 0, null, getString(R.string.sg)),
        this::onMenuClick);
  }

  private void onAddClick(View view) {
    loadCandidates();
  }

  public final void loadCandidates() {
    // Candidates come from the same merge that seeds an empty store, minus those already listed.
    // No scheduler is set, so this runs on the calling thread.
    Observable.fromIterable(SubscriptionHelper.merge(
        RepositoryFactory.getBuiltIn(requireContext()),
        UriStorage.load(requireContext())))
        .filter(this::isNewSubscription)
        .toList()
        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner())))
        .subscribe(this::showFeedPicker, Timber::e);
  }

  private boolean isNewSubscription(Subscription subscription) {
    // Uses List.contains, so membership follows Subscription.equals.
    return !subscriptions.contains(subscription);
  }

  private void showFeedPicker(List<Subscription> subscriptions) {
    Context context = requireContext();
    String[] items;
    int size = subscriptions.size();
    // With no candidates, the picker is skipped and the manual URL dialog opens.
    if (size == 0) {
      showEditDialog(-1, null);
      return;
    }
    items = new String[size + 1];
    for (int i = 0; i < size; i++) {
      items[i] = subscriptions.get(i).getTitle();
    }
    // The extra last entry, at index size, is the manual-input choice handled in onFeedPicked.
    items[size] = getString(R.string.dy);
    DialogBuilder.with(context)
        .setTitle(R.string.b2)
        .setItems(items, (parent, view, which, id) -> onFeedPicked(size, subscriptions, parent, view, which, id))
        .show();
  }

  private void onFeedPicked(int size, List<Subscription> subscriptions, AdapterView parent,
      View view, int which, long id) {
    // The last entry opens the manual input
    if (which >= size) {
      showEditDialog(-1, null);
      return;
    }
    size = this.subscriptions.size();
    // The chosen candidate object itself is appended to the working list.
    this.subscriptions.add(subscriptions.get(which));
    updateAdapter(buildItems());
    changed = true;
  }

  public final List<Object> buildItems() {
    List<Object> items = new ArrayList<>();
    // Header rows are added only when at least one subscription exists, so an empty list yields no
    // items and shows the empty view.
    boolean add = subscriptions.size() > 0;
    if (add) {
      // Rows are laid out as the filter header at 0, the title at 1, then the subscriptions from
      // 2.
      items.add(0, new FilterHeader(2,
          getString(R.string.sj),
          ResourceUtils.getArrayItem(requireContext(), R.array.n, currentFilterIndex())));
      items.add(1, new TitleItem(getString(R.string.h9)));
    }
    items.addAll(subscriptions);
    return items;
  }

  public final int currentFilterIndex() {
    long lastClock = preferences.getLong("filter_subscriptions");
    // Intervals in days, compared in milliseconds
    int[] filters = new int[] { 0, 1, 3, 7, 15 };
    int index = 0;
    for (int i = 0; i < 5; i++) {
      // Picks the largest interval not above the stored value. For 259,200,000 ms, entries 0, 1
      // and 2 match, so the index is 2. A negative value matches nothing and leaves index 0.
      if (lastClock >= filters[i] * 24 * 60 * 60 * 1000) {
        index = i;
      }
    }
    return index;
  }

  public final void updateAdapter(final List<Object> newItems) {
    // The diff must be computed against the old items before setItems replaces them. Dispatching
    // it then animates only the rows that changed.
    DiffUtil.DiffResult result = DiffUtil.calculateDiff(
        new ItemDiffCallback(adapter.getItems(), newItems));
    adapter.setItems(newItems);
    result.dispatchUpdatesTo(adapter);
    showEmptyView(newItems.isEmpty());
  }

  private void onMenuClick(View view) {
    checkForUpdates();
  }

  public final void showEditDialog(int index, Subscription subscription) {
    boolean add = index < 0 || subscription == null;
    DialogBuilder builder = DialogBuilder.with(requireContext())
        .setTitle(add ? R.string.b2 : R.string.ga)
        .addInput(1, add ? "https://" : subscription.getUrl(), R.string.i4, 3)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok, (view, result) -> saveSubscription(subscription, add, view, result))
        .setNegativeButton(android.R.string.cancel, null);
    builder.show();
  }

  private void saveSubscription(Subscription subscription, boolean add, View view, DialogBuilder.Result result) {
    final String urlToAdd = result.values[0];
    if (!UrlUtils.isValid(urlToAdd)) {
      UiUtils.toast(requireContext(), R.string.ss);
      return;
    }
    String oldUrl = subscription == null ? null : subscription.getUrl();
    if (add) {
      subscription = new Subscription();
      // Each new entry gets a file named from a random UUID, so every added subscription has its
      // own download path.
      subscription.setPath(
          RepositoryFactory.getFilePath(requireContext(), UUID.randomUUID().toString() + ".txt"
          ));
    }
    // The normalized URL is the one checked for duplicates and stored.
    String url = UrlUtils.normalize(urlToAdd);
    // A URL already in the list, compared case-insensitively, is refused with a toast.
    if (indexOfUrl(url) < 0) {
      // When editing, the old URL locates the entry to replace. In add mode oldUrl is null,
      // indexOfUrl returns -1, and the entry is appended.
      int index = indexOfUrl(oldUrl);
      subscription.setUrl(url);
      if (index < 0) {
        subscriptions.add(subscription);
      } else {
        subscriptions.set(index, subscription);
      }
      updateAdapter(buildItems());
      changed = true;
    } else {
      UiUtils.toast(requireContext(), R.string.h7);
    }
  }
}
