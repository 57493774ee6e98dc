/*
 * Builds a four-row ad-blocking settings list and handles a tap on each row. The first row
 * switches the subscription on or off, saves it in preferences, marks the filter updater for a
 * reload, and rebuilds its summary from the filter count and last update time. The second row
 * writes a filter option to preferences and raises stateChanged, so onPause copies that option
 * into the filter engine on a background thread. The other two rows open the custom-filter and
 * subscription screens. onAttach injects the dependencies, and onViewCreated and onItemClick rely
 * on them.
 */
package app.subscription;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TitleBar;

import app.ui.common.analytics.Analytics;
import app.ui.common.fragment.BaseListFragment;
import storage.uri.AppUtils;
import storage.uri.ThreadUtils;
import storage.uri.TitleBarUtils;
import app.ui.data.adblock.FilterUpdater;
import app.data.prefs.Preferences;
import app.data.prefs.Subscription;
import app.ui.di.AppComponent;

import lib.kit.adblock.FilterEngine;
import lib.kit.ui.settings.SettingsAdapter;
import lib.kit.ui.settings.SettingsItem;
import lib.kit.ui.util.FragmentLauncher;

import mark.via.R;

import java.util.ArrayList;
import java.util.List;

public class AdblockSettingsFragment extends BaseListFragment
		implements SettingsAdapter.OnItemClickListener {

	/**
	 * AdblockSettingsInjector sets this, called through AppComponent in onAttach, so it is
	 * non-null by the time the list is built.
	 */
	public Preferences preferences;
	public FilterEngine repository;
	public SettingsAdapter listAdapter;
	/**
	 * Set only when row 2 is toggled. It decides whether the option is pushed to the repository
	 * when onPause runs.
	 */
	public boolean stateChanged = false;


	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		List<SettingsItem> items = new ArrayList<>();

		String title = getString(R.string.cb);
		Subscription subscription = preferences.getSubscription();
		boolean enabled = subscription.isEnabled();
		// A disabled subscription shows fixed text; an enabled one formats the stored filter count
		// and the formatted last update time into the summary.
		String summary = !enabled ? getString(R.string.f7) :
				getString(R.string.b1, preferences.getFilterCount(),
						AppUtils.formatTime(preferences.getLastUpdateTime())
				);
		// Ids 1 to 4 are the values onItemClick switches on, so an id changed here must also
		// change there.
		items.add(new SettingsItem(1, title, summary, enabled));

		items.add(new SettingsItem(2, getString(R.string.gf), getString(R.string.gg),
				preferences.isFilterOptionEnabled()
		));

		items.add(new SettingsItem(3, getString(R.string.dw), getString(R.string.dx)));

		items.add(new SettingsItem(4, getString(R.string.h9), getString(R.string.h_)));

		listAdapter = new SettingsAdapter(items);
		listAdapter.setOnItemClickListener(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
		// With no animator, notifyItemChanged in onItemClick redraws a row without a change
		// animation.
		recyclerView.setItemAnimator(null);
		recyclerView.setAdapter(listAdapter);
	}


	@Override public void onCreateTitleBar(TitleBar titleBar) {
		super.onCreateTitleBar(titleBar);
		TitleBarUtils.setTitle(titleBar, R.string.cb);
	}


	private void saveEnabledState() {
		// Reads the option already saved in preferences and hands it to the engine, so the engine
		// gets whatever value the last toggle left.
		repository.setFilterOptionEnabled(preferences.isFilterOptionEnabled());
	}


	@Override public void onPause() {
		if (stateChanged) {
			ThreadUtils.runInBackground(() -> saveEnabledState());
		}
		super.onPause();
	}

	@Override public void onItemClick(
			View view, int position, SettingsItem item
	) {
		// Rows 1 and 2 break out to refresh their row; rows 3 and 4 return right after launching a
		// screen, and unknown ids do nothing.
		switch (item.getId()) {
			case 1: {
				Analytics.getInstance().logEvent("adblock");
				Subscription subscription = preferences.getSubscription();
				// The item's checked state is taken as the new enabled value.
				subscription.setEnabled(item.isChecked());
				preferences.saveSubscription(subscription);
				// Sets a pending-reload flag on the updater instead of reloading filters here.
				FilterUpdater.getInstance().setReloadPending(true);

				String summary = !item.isChecked() ? getString(R.string.f7) :
						getString(R.string.b1,
								preferences.getFilterCount(),
								AppUtils.formatTime(preferences.getLastUpdateTime())
						);
				item.setSummary(summary);
			}
			break;
			case 4: {
				FragmentLauncher.launch(this, SubscriptionFragment.class);
			}
			return;
			case 3: {
				FragmentLauncher.launch(this, CustomFiltersFragment.class);
			}
			return;
			case 2: {
				stateChanged = true;
				preferences.setFilterOptionEnabled(item.isChecked());
			}
			break;
			default:
				return;
		}

		// Redraws the row so its new summary or switch state shows.
		listAdapter.notifyItemChanged(position);
	}


	@Override public void onAttach(Context context) {
		super.onAttach(context);
		AppComponent.from(context).injectAdblockSettings(this);
	}
}
