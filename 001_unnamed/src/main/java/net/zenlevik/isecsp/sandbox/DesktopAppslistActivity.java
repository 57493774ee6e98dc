/*
 * Shows a list of apps loaded off the UI thread and hands the tapped app's package name back to
 * the calling activity. onCreate shows a loading state and starts the background load, then builds
 * the adapter and attaches it. When the load finishes, its result replaces appList and is pushed
 * to the adapter on the UI thread. Taps pass through several rejection checks before the package
 * name is returned under the "pn" extra; back and cancel return an empty "pn".
 */
package net.zenlevik.isecsp.sandbox;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.MMLogUtils;
import com.android.common.utils.XUIThreadPool;
import com.github.nukc.stateview.StateView;

import java.util.ArrayList;
import java.util.List;

import net.zenlevik.isecsp.bean.AppInfo;
import net.zenlevik.isecsp.browser.R;

import unnamed.AppConstants;
import unnamed.AppListAdapter2;
import unnamed.DesktopAppsLoader;

public class DesktopAppslistActivity extends AppCompatActivity {
	private StateView stateView;
	private RecyclerView recyclerView;

	/**
	 * Starts as an empty list so the adapter built in onCreate has data before the background load
	 * finishes; the load later replaces this reference.
	 */
	private List<AppInfo> appList = new ArrayList<>();

	private AppListAdapter2 adapter;

	/**
	 * The View parameter is never read, so onBackPressed passes null. An empty "pn" tells the
	 * caller that no app was chosen.
	 */
	public void back(View view) {
		Intent intent = new Intent();
		intent.putExtra("pn", "");
		setResult(RESULT_CANCELED, intent);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onBackPressed() {
		back(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apps_list);
		stateView = findViewById(R.id.stateView);
		stateView.setEmptyResource(R.layout.layout_empty);
		stateView.showLoading();

		recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		XUIThreadPool.getInstance().executeRunnable(new Runnable() {
			@Override
			public void run() {
				appList = DesktopAppsLoader.loadDesktopApps(DesktopAppslistActivity.this);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The content view is shown first and is then swapped for the empty view
						// when the loaded list is null or has no entries.
						stateView.showContent();
						adapter.setApps(appList);
						if (appList == null || appList.size() == 0) {
							stateView.showEmpty();
						}
					}
				});
			}
		});

		adapter = new AppListAdapter2(DesktopAppslistActivity.this, appList, new CommonCallback() {
			@Override
			public void result(String s, int i) {
				// i is the tapped position in appList. Apps whose getSuSystem() is false are
				// rejected with the same abi_tip toast that every rejection below uses.
				if (!appList.get(i).getSuSystem()){
					Toast.makeText(DesktopAppslistActivity.this, getString(R.string.abi_tip), Toast.LENGTH_SHORT).show();
					return;
				}

				if (appList.get(i).getPackageName().equals("com.netease.mobimail")){
					MMLogUtils.i(AppConstants.LOG_TAG, "NetEase email does not allow installation.");
					Toast.makeText(DesktopAppslistActivity.this, getString(R.string.abi_tip), Toast.LENGTH_SHORT).show();
					return;
				}

				// Any package listed in AppConstants.MAIL_PACKAGE_LIST is rejected as well.
				for (int k=0;k<AppConstants.MAIL_PACKAGE_LIST.length;k++){
					if (appList.get(i).getPackageName().equals(AppConstants.MAIL_PACKAGE_LIST[k])){
						Toast.makeText(DesktopAppslistActivity.this, getString(R.string.abi_tip), Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (appList.get(i).getPackageName().equals("com.netease.mobimail") && Build.MODEL.equals("SM-G9910")){
					Toast.makeText(DesktopAppslistActivity.this, getString(R.string.abi_tip), Toast.LENGTH_SHORT).show();
					return;
				}

				//安装app
				Intent intent = new Intent();
				// An accepted app returns its package name. The result code is RESULT_CANCELED
				// here too, so callers tell a pick from a cancel only by whether "pn" is empty.
				intent.putExtra("pn", appList.get(i).getPackageName());
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

		recyclerView.setAdapter(adapter);
	}
}
