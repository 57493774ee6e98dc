/*
 * Shows the user's custom filter lines, newest first, and lets the user add, edit, copy and delete
 * them, with undo after a delete. The lines are read from a file on an I/O thread, then reversed
 * and shown on the main thread. Each change edits the in-memory list shared with the adapter,
 * sends the matching notify call, and mirrors the change into the FilterEngine through background
 * tasks. Entered text is split on newlines, and only lines that FilterParser accepts are kept.
 */
package app.subscription;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyafeng.support.widget.TitleBar;

import app.ui.common.fragment.BaseListFragment;
import storage.uri.AppUtils;
import storage.uri.RepositoryFactory;
import storage.uri.ThreadUtils;
import storage.uri.TitleBarUtils;
import app.ui.di.AppComponent;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import lib.kit.adblock.FilterEngine;
import lib.kit.adblock.filter.FilterParser;
import lib.common.support.adapter.BaseViewHolder;
import lib.kit.ui.adapter.SimpleAdapter;
import lib.kit.ui.adapter.SimpleLayout;
import lib.kit.ui.dialog.DialogBuilder;
import lib.kit.ui.snackbar.UndoBar;
import lib.kit.ui.util.ClipboardUtils;
import lib.kit.ui.util.ViewUtils;

import mark.via.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class CustomFiltersFragment extends BaseListFragment {

	public FilterEngine store;
	public SimpleAdapter<String> filterAdapter;
	public List<String> filters;
	/**
	 * Resolved in onViewCreated and used only as the input to the loader below.
	 */
	public String filterFile;


	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		filterFile = RepositoryFactory.getCustomFilterPath(requireContext());

		recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		filters = new ArrayList<>();
		// The adapter wraps the same list object as filters, so each change to filters needs a
		// matching notify call.
		filterAdapter = new SimpleAdapter<String>(SimpleLayout.textLayout(), filters) {
			@Override
			public void bind(BaseViewHolder helper, String item, int position) {
				helper.setText(SimpleLayout.TEXT_ID, item);
			}
		};

		// Only swipes toward the start edge are handled; drag flags of 0 and onMove returning
		// false turn off reordering.
		new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START) {
			@Override
			public boolean onMove(
					RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
					RecyclerView.ViewHolder target
			) {
				return false;
			}


			@Override
			public void onSwiped(
					RecyclerView.ViewHolder viewHolder, int i
			) {
				// This can be RecyclerView.NO_POSITION (-1), which deleteFilterAt rejects.
				int filterIndex = viewHolder.getBindingAdapterPosition();
				onSwipeDelete(CustomFiltersFragment.this, filterIndex);
			}
		}).attachToRecyclerView(recyclerView);

		filterAdapter.setOnItemClickListener((view12, i) -> onItemClick(view12, i));
		filterAdapter.setOnItemLongClickListener((view1, i) -> showPopupMenu(view1, i));

		recyclerView.setAdapter(filterAdapter);

		// The file is read on the I/O scheduler and the result is delivered on the main thread.
		// The subscription is bound to the view lifecycle, so nothing arrives after the view is
		// destroyed. Read errors are only logged.
		Single.just(filterFile)
				.map(RepositoryFactory::readLines)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner())))
				.subscribe(t -> replaceFilters((List) t), Timber::w);
	}


	@Override public void onCreateTitleBar(TitleBar titleBar) {
		super.onCreateTitleBar(titleBar);
		TitleBarUtils.setTitle(titleBar, R.string.dw);

		titleBar.addAction(
				new TitleBar.Action(ViewUtils.generateViewId(), 0, null,
						getString(R.string.hy)
				),
				view -> onHelpIconClick(view)
		);

		titleBar.addAction(TitleBar.Action
						.withIcon(requireContext(), R.drawable.b7, R.string.a8),
				view -> onAddFilterClick(view)
		);
	}


	private void onHelpIconClick(View view) {
		showHelpDialog();
	}


	private void onAddFilterClick(View view) {
		showAddFilterDialog();
	}


	public static void onSwipeDelete(
			CustomFiltersFragment fragment, int filterIndex
	) {
		fragment.deleteFilterAt(filterIndex);
	}


	private void replaceFilters(List newFilters) {
		// Reversing puts the last file line on top: lines a, b, c show as c, b, a. This matches
		// addFilters inserting new lines at position 0.
		Collections.reverse(newFilters);
		filters.clear();
		filters.addAll(newFilters);
		filterAdapter.notifyDataSetChanged();
		showEmptyView(newFilters.isEmpty());
	}


	public final void addFilters(String listOfFilters, int position) {
		// Example: "a\n\nb" where a and b both parse. a goes to position, b to position+1, and
		// added ends at 2, so the lines keep their input order. The empty line is skipped.
		String[] items = listOfFilters.split("\n");
		int added = 0;
		// Only lines that parse as filters are kept
		for (String item : items) {
			if (FilterParser.parse(item) != null) {
				// Each kept line goes to the store on its own background task, apart from the list
				// update.
				saveFilterAsync(item);
				filters.add(position + added, item);
				added++;
			}
		}
		// When no line parses, added is 0 and no rows are inserted.
		filterAdapter.notifyItemRangeInserted(position, added);
		recyclerView.scrollToPosition(position);
		updateEmptyState();
	}


	private boolean showPopupMenu(View view, int filterIndex) {
		String[] menuItems
				= new String[] { requireContext().getString(R.string.r),
				requireContext().getString(R.string.t) };
		DialogBuilder.with(requireContext())
				.setItems(menuItems, (view12, view1, which, id) -> onPopupItemSelected(filterIndex, view12, view1, which, id))
				.showAsPopup(view);
		return true;
	}


	private void onPopupItemSelected(
			int filterIndex, AdapterView view, View view1, int which, long id
	) {
		// filterIndex is the position captured when the menu opened.
		String filter = filters.get(filterIndex);
		// which follows the menuItems order: 0 is the first entry (copy to clipboard), 1 is the
		// second (delete).
		switch (which) {
			case 1:
				deleteFilterAt(filterIndex);
				break;
			case 0:
				ClipboardUtils.copyText(requireContext(), filter, R.string.ro);
				break;
		}
	}


	private void onItemClick(View view, int position) {
		showFilterDialog(position);
	}


	private void onEditConfirmed(
			boolean isNewEntry, String oldFilter, int position, View view,
			DialogBuilder.Result result
	) {
		String[] input = result.values;
		// The dialog has a single input field, so exactly one value is expected; any other count
		// is ignored.
		if (input.length != 1) {
			return;
		}

		String data = input[0];
		if (data != null && !data.isEmpty()) {
			// A new entry goes straight to addFilters, which drops lines that do not parse. An
			// edit first needs changed text and at least one parsable line, so the old filter is
			// never removed with nothing to replace it.
			if (isNewEntry) {
				addFilters(data, 0);
			} else if (!oldFilter.equals(data) && hasParsableLine(data)) {
				// The edited filter replaces the old one at the top of the list
				filters.remove(position);
				filterAdapter.notifyItemRemoved(position);
				addFilters(data, 0);
				// The old text leaves the store only after its replacement has been added.
				deleteFilterAsync(oldFilter);
			}
		}
	}


	/**
	 * Uses the same per-line parse rule as addFilters, so true means addFilters will insert at
	 * least one line.
	 */
	private boolean hasParsableLine(String text) {
		for (String item : text.split("\n")) {
			if (FilterParser.parse(item) != null) {
				return true;
			}
		}
		return false;
	}


	private void openHelpUrl(View view) {
		AppUtils.openUrl(requireContext(),
				"https://help.eyeo.com/en/adblockplus/how-to-write-filters"
		);
	}


	public final void showHelpDialog() {
		DialogBuilder.with(requireContext())
				.setTitle(R.string.hy)
				.setMessage(R.string.o7)
				.setPositiveButton(android.R.string.ok, null)
				.setNeutralButton(R.string.jf, view ->
						openHelpUrl(view))
				.show();
	}


	private void saveFilterToStore(String filter) {
		store.addCustomFilter(filter);
	}


	private void deleteFilterFromStore(String filter) {
		store.removeCustomFilter(filter);
	}


	public final void saveFilterAsync(String filter) {
		ThreadUtils.runInBackground(() -> saveFilterToStore(filter));
	}


	public final void deleteFilterAsync(String filter) {
		ThreadUtils.runInBackground(() -> deleteFilterFromStore(filter));
	}


	public final void deleteFilterAt(int index) {
		// Guards against stale or NO_POSITION indexes from swipes and menus.
		if (filters == null || index < 0 || index >= filters.size()) {
			return;
		}
		String item = filters.remove(index);
		deleteFilterAsync(item);
		filterAdapter.notifyItemRemoved(index);
		updateEmptyState();
		// Undo restores the same text at the index it was removed from.
		UndoBar undoBar = new UndoBar(requireActivity(),
				getString(R.string.j1, item),
				getString(R.string.sb), () ->
				restoreFilter(item, index)
		);
		undoBar.show();
	}


	private void restoreFilter(String filter, int pos) {
		saveFilterAsync(filter);
		filters.add(pos, filter);
		filterAdapter.notifyItemInserted(pos);
		updateEmptyState();
	}


	public final void showFilterDialog(int position) {
		// A negative position means a new filter: the input starts empty and there is no old
		// filter to replace.
		boolean isNewEntry = position < 0;
		String filter = isNewEntry ? "" : filters.get(position);
		DialogBuilder.with(requireContext())
				.setTitle(R.string.dv)
				.addInput(1, filter, R.string.dv, 5)
				.setPositiveButton(android.R.string.ok, (view, data) ->
						onEditConfirmed(isNewEntry, filter, position, view, data))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}


	public final void showAddFilterDialog() {
		showFilterDialog(-1);
	}


	public final void updateEmptyState() {
		showEmptyView(filters.isEmpty());
	}


	@Override public void onAttach(Context context) {
		super.onAttach(context);
		// Fills store through CustomFiltersInjector before any filter is saved or deleted.
		AppComponent.from(context).injectCustomFilters(this);
	}
}
