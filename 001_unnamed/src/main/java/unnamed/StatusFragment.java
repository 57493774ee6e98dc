/*
 * Shows live VPN status for the current connection and lets the user manage the per-host DNS list.
 * onCreateView fills a bindable StatusViewModel from VpnManager and ActivityResultHelper, builds
 * DNS rows, and registers a VPN status listener whose callbacks rebuild the model. Between
 * onResume and onPause a reconnect broadcast receiver is registered and a one-second Timer
 * refreshes traffic counters and connected time. The `reconnecting` flag, set by onStart or the
 * receiver, forces sent/received counters to "0" inside the model setters. DNS edits go to
 * AccountStore; a DNS change listener restarts the tunnel when the tunnel state is 2.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.MMLogUtils;
import com.android.qmui.utils.DialogUtils;
import com.melterio.environment.check.env.EnvironmentalCheckActivity;
import com.melterio.environment.check.utils.GetHostNameUtil;

import java.util.HashSet;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.zenlevik.isecsp.bean.MAuthCrtInfoBean;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.portal.NetworkResourcesActivity;
import net.zenlevik.isecsp.util.GetCommonInfoUtil;
import net.zenlevik.isecsp.util.GetConnectedTimeUtil;
import net.zenlevik.isecsp.util.MAuthUtil;
import net.zenlevik.isecsp.util.StringUtils;

/**
 * Shows the status of the current VPN connection.
 */
public class StatusFragment extends Fragment {
	private static final String TAG = "TunnelClient";
	private FragmentStatusBinding binding;
	private Timer refreshTimer;
	private boolean timerActive = false;
	/**
	 * Created with the fragment, so it outlives view re-creation; its setters read the fragment's
	 * `reconnecting` flag.
	 */
	private StatusViewModel statusModel = new StatusViewModel();
	/**
	 * False until the first onResume; from the second resume on, onResume refreshes traffic an
	 * extra time.
	 */
	private boolean resumed;
	private VpnStatusListener vpnStatusListener;
	private LinearLayout mAuthLayout;

	/**
	 * Static, reassigned from resources on each onCreateView; getVpnModeName returns it for
	 * unrecognized status codes.
	 */
	private static String unknownText = "";
	private LinearLayout ipLayout = null;
	private LinearLayout modeLayout = null;
	private VpnReconnectReceiver vpnReconnectReceiver = null;

	/**
	 * While true, setDataSent and setDataReceived store "0" whatever value they are given.
	 */
	private boolean reconnecting = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Must run before bindStatusModel, because getVpnModeName may return this text.
		unknownText = getActivity().getString(R.string.unknown);
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_status, container, false);
		binding.setViewModel(statusModel);
		bindStatusModel();
		populateDnsList();
		// A re-created view would otherwise leave the previous listener registered beside the new
		// one.
		if (vpnStatusListener != null) {
			VpnManager.getInstance().unregisterCallback(vpnStatusListener);
		}
		vpnStatusListener = new VpnStatusListener(getActivity());
		VpnManager.getInstance().registerCallback(vpnStatusListener);
		// Registering here means DNS edits made in this screen, or elsewhere, can trigger the
		// tunnel restart in dnsChangedListener.
		AccountStore.getInstance().setDnsChangeListener(dnsChangedListener);
		View root = binding.getRoot();
		bindCertInfo(root);
		// A TextView with marquee ellipsizing scrolls only while selected, so selection is set
		// shortly after layout.
		root.postDelayed(new Runnable() {
			@Override
			public void run() {
				binding.authDnText.setSelected(true);
			}
		}, 500);
		TextView loginDevice = (TextView) root.findViewById(R.id.tv_login_device);
		loginDevice.setText(Html.fromHtml(getString(R.string.login_device)
				+ "OnePlus8"
				+ " (<font color=\"#02A7F0\">" + getString(R.string.believe_device) + "</font>)"));
		bindClickListeners();

		//零信任
		if(!AppFlags.zeroTrustEnabled){
			binding.zeroStatusText.setVisibility(View.GONE);
		}
		binding.zeroStatusRiskAText.setText(TextHelpers.newBuilder("DeviceName: ").append(GetHostNameUtil.getInstance().getHostName()).append("").toString());

		// An empty flag counts as a credible device, the same as "true"; any other value selects
		// the risk styling. A non-empty AppFlags.deviceRiskMessage replaces the default message in
		// both branches.
		if (GetCommonInfoUtil.commonInfoBean.getAn_credivice().equals("true") || TextUtils.isEmpty(GetCommonInfoUtil.commonInfoBean.getAn_credivice())) {
			binding.zeroStatusText.setText(R.string.credible_device);
			binding.zeroStatusText.setTextColor(Color.parseColor("#0070D9"));
			binding.zeroStatusText.setBackgroundResource(R.drawable.shape_ffffff_redius_06);
			binding.zeroStatusImage.setImageResource(R.drawable.zero_icon_status_security);
			binding.zeroStatusRiskText.setText(TextUtils.isEmpty(AppFlags.deviceRiskMessage) ? getString(R.string.device_credible) : AppFlags.deviceRiskMessage);
		} else {
			binding.zeroStatusText.setText(R.string.no_credible_device);
			binding.zeroStatusText.setTextColor(Color.parseColor("#FF5722"));
			binding.zeroStatusText.setBackgroundResource(R.drawable.shape_redffffff_redius_06);
			binding.zeroStatusImage.setImageResource(R.drawable.zero_icon_status_risk);
			binding.zeroStatusRiskText.setText(TextUtils.isEmpty(AppFlags.deviceRiskMessage) ? getString(R.string.device_credible_no) : AppFlags.deviceRiskMessage);
		}
		return root;
	}


	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreateView; the listener lives until the fragment
		// itself is destroyed.
		VpnManager.getInstance().unregisterCallback(vpnStatusListener);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Balances the registerReceiver call in onResume, which creates a new receiver on each
		// resume.
		if (vpnReconnectReceiver != null) {
			this.getActivity().unregisterReceiver(vpnReconnectReceiver);
			vpnReconnectReceiver = null;
		}
		timerActive = false;
		// Stopping here keeps the one-second refresh from running while the fragment is not
		// resumed.
		stopTimer();
	}

	@Override
	public void onResume() {
		super.onResume();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("net.zenlevik.isecsp.config.VPN_RECONNECTING_BROAD_KEY");
		vpnReconnectReceiver = new VpnReconnectReceiver();
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		getActivity().registerReceiver(vpnReconnectReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		ipLayout = (LinearLayout) getActivity().findViewById(R.id.ipLayout);
		modeLayout = (LinearLayout) getActivity().findViewById(R.id.modeLayout);
		View modeLayoutDivider = getActivity().findViewById(R.id.modeLayoutDivider);
		View ipLayoutDivider = getActivity().findViewById(R.id.ipLayoutDivider);
		// The IP and mode rows are looked up in the activity and hidden only when empty;
		// getIpAddress has already been reduced by getHostOnly.
		if (TextUtils.isEmpty(statusModel.getIpAddress())) {
			if (ipLayout != null) {
				ipLayoutDivider.setVisibility(View.GONE);
				ipLayout.setVisibility(View.GONE);
			}
		}
		if (statusModel.getMode().equals("")) {
			if (modeLayout != null) {
				modeLayoutDivider.setVisibility(View.GONE);
				modeLayout.setVisibility(View.GONE);
			}
		}

		// The listener is set again on each resume; the previous one is replaced, not stacked.
		binding.dnsAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final EditText input = new EditText(getActivity());

				new AlertDialog.Builder(getActivity())
						.setTitle("DNS")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(input)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								String newDNS = TextHelpers.getTrimmedText(input);
								// StringUtils.isMultipleIP decides validity; the text is then
								// split on ';' below.
								if (TextUtils.isEmpty(newDNS) || !StringUtils.isMultipleIP(newDNS)) {
									new AlertDialogBuilder(getActivity())
											.setTitle(R.string.error)
											.setMessage(R.string.wrong_dns)
											.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													dialog.dismiss();
												}
											}).show();
									return;
								}
								HashSet<String> newDnsSet = new HashSet<String>();
								final Scanner scan = new Scanner(newDNS);
								scan.useDelimiter(";");
								while (scan.hasNext()) {
									String ip = scan.next().trim();
									if (ip.length() > 0)
										newDnsSet.add(ip);
								}


								// Skip entries already stored for this host
								newDnsSet.removeAll(AccountStore.getInstance().getVpnDns(VpnManager.getInstance().getHostName()));

								// Captured before new rows are added, so it holds only the rows
								// that were already on screen.
								final Set<String> newDnsSet2 = getDnsSetFor(StatusFragment.this);
								LayoutInflater inflater = LayoutInflater.from(getActivity());

								// Update UI first
								for (String ip : newDnsSet) {
									final View itemView = inflater.inflate(R.layout.list_item_dns, null);
									TextView dns_ip = itemView.findViewById(R.id.dns_ip);
									dns_ip.setText(ip);

									View delete_btn = itemView.findViewById(R.id.dns_delete);
									delete_btn.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											Set<String> vpnDns2 = AccountStore.getInstance().getVpnDns(VpnManager.getInstance().getHostName());
											// A host must keep at least one stored DNS entry; with
											// one or none stored, a hint is shown and the row
											// stays.
											if (vpnDns2.isEmpty() || vpnDns2.size() <= 1) {
												new AlertDialogBuilder(getActivity())
														.setTitle(R.string.hint)
														.setMessage(R.string.least_dns)
														.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int whichButton) {
																dialog.dismiss();
															}
														}).show();
											} else {
												StatusFragment.this.binding.dnsDataLayout.removeView(itemView);
												// The IP is read back from the row's own TextView
												// rather than the loop variable.
												String ip2 = ((TextView) (itemView).findViewById(R.id.dns_ip)).getText().toString();

												// Storage is written only when the IP was in the
												// stored set; the row is removed from the layout
												// either way.
												if (vpnDns2.remove(ip2)) {
													AccountStore.getInstance().setVpnDns(VpnManager.getInstance().getHostName(), vpnDns2);
												}
											}
										}
									});

									binding.dnsDataLayout.addView(itemView);
								}

								// Update storage now if something was added
								if (newDnsSet.size() > 0) {
									newDnsSet.addAll(newDnsSet2);
									final Set<String> vpnDns = AccountStore.getInstance().getVpnDns(VpnManager.getInstance().getHostName());
									// Example: stored {a}, shown {a}, input "a;b": newDnsSet
									// becomes {b}, then {a,b}; stored {a}.addAll gives true, so
									// {a,b} is saved. If stored is empty or addAll changes
									// nothing, newDnsSet is saved instead.
									if (vpnDns.isEmpty() || !vpnDns.addAll(newDnsSet)) {
										AccountStore.getInstance().setVpnDns(VpnManager.getInstance().getHostName(), newDnsSet);
									} else {
										AccountStore.getInstance().setVpnDns(VpnManager.getInstance().getHostName(), vpnDns);
									}
								}
							}
						}).setNegativeButton(R.string.cancel, null).show();
			}
		});

		// Every resume sets the flag, so the timer branch below is the one that runs.
		if (!timerActive) {
			timerActive = true;
		}

		if (resumed) {
			updateTrafficStats();
		}
		resumed = true;

		if (timerActive) {
			updateTrafficStats();
			// First tick fires one second after resume and then every second until stopTimer.
			startTimer();
		} else {
			stopTimer();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Picks up a reconnect already in progress before this fragment's receiver is registered
		// in onResume.
		if (VpnManager.getInstance().reconnecting) {
			this.reconnecting = true;
			binding.statusText.setText(getString(R.string.vpn_reconnecting));
			statusModel.setDataSent("0");
			statusModel.setDataReceived("0");
		}
	}

	/**
	 * Overridden with an empty body, so the superclass handling of the hint does not run.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

	}


	/**
	 * Reads the DNS IPs currently shown as rows.
	 */
	private Set<String> getDnsSetFor(StatusFragment statusFragment) {
		return statusFragment.getDnsIpSet();
	}

	public class VpnReconnectReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "0" marks a reconnect in progress and zeroes the counters; "1" marks it connected
			// again; any other value changes nothing.
			String value = intent.getStringExtra("value");
			MMLogUtils.i(TAG, "StatusFragment received broadcastReceiver, value" + value);
			if ("0".equals(value)) {
				reconnecting = true;

				binding.statusText.setText(getString(R.string.vpn_reconnecting));
				statusModel.setDataSent("0");
				statusModel.setDataReceived("0");

			} else if ("1".equals(value)) {
				reconnecting = false;
				// openResourcesIfConnected compares against this exact text, so this line
				// re-enables opening network resources.
				binding.statusText.setText(getString(R.string.vpn_connected));
			}
		}
	}

	private void populateDnsList() {
		Set<String> vpnDns = AccountStore.getInstance().getVpnDns(VpnManager.getInstance().getHostName());
		// With no stored DNS for the host, server-provided DNS is shown and existing rows are
		// cleared first.
		if (vpnDns.isEmpty()) {
			vpnDns = AccountStore.getInstance().getServerDns(VpnManager.getInstance().getHostName());
			binding.dnsDataLayout.removeAllViews();
		} else {
			// Otherwise IPs already present as rows are dropped, so repeated calls, such as from
			// onVpnStart, don't add duplicate rows.
			vpnDns.removeAll(getDnsIpSet());
		}
		if (vpnDns.isEmpty())
			return;
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (String ip : vpnDns) {
			final View itemView = inflater.inflate(R.layout.list_item_dns, null);
			TextView dns_ip = itemView.findViewById(R.id.dns_ip);
			dns_ip.setText(ip);

			View delete_btn = itemView.findViewById(R.id.dns_delete);
			delete_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Set<String> vpnDns2 = AccountStore.getInstance().getVpnDns(VpnManager.getInstance().getHostName());
					// Same rule as the dialog-added rows: the last stored entry can't be deleted.
					if (vpnDns2.isEmpty() || vpnDns2.size() <= 1) {
						new AlertDialogBuilder(getActivity())
								.setTitle(R.string.hint)
								.setMessage(R.string.least_dns)
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).show();
					} else {
						binding.dnsDataLayout.removeView(itemView);
						String ip2 = ((TextView) (itemView).findViewById(R.id.dns_ip)).getText().toString();

						if (vpnDns2.remove(ip2)) {
							AccountStore.getInstance().setVpnDns(VpnManager.getInstance().getHostName(), vpnDns2);
						}
					}
				}
			});

			binding.dnsDataLayout.addView(itemView);
		}
	}

	// Restarts the L3 VPN tunnel when the DNS settings change.
	private AccountStore.DnsChangeListener dnsChangedListener = new AccountStore.DnsChangeListener() {
		@Override
		public void onDnsChanged(String profileUUID) {
			MMLogUtils.i(TAG, "Global.DNSChangedListener onDataChanged");
			// Acts only when the tunnel state is 2; any other state leaves the tunnel untouched.
			if (2 != ActivityResultHelper.getInstance().getTunnelState()) {
				MMLogUtils.i(TAG, "dnsChangedListener: vpn status is not connected, do nothing");
				return;
			}
			ArpConfig.getInstance().setVpnType(3);
			MMLogUtils.i(TAG, "dnsChangedListener: setVpnType to VPN_TYPE_NONE finished");

			// Stop, a 500 ms pause on the calling thread, then restart: the VPN type is switched
			// to 3 before stopping and back to 2 before starting, as the log lines record.
			VpnManager.getInstance().stopTunnelOnly();
			MMLogUtils.i(TAG, "dnsChangedListener: stopTunnelOnly finished");
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			ArpConfig.getInstance().setVpnType(2);
			MMLogUtils.i(TAG, "dnsChangedListener: setVpnType to VPN_TYPE_L3VPN finished");
			// Set before startVpn so the restart happens with the manual-disconnect flag on.
			VpnManager.getInstance().setDisconnectManually(true);
			MMLogUtils.i(TAG, "dnsChangedListener: setManuallyStartL3Vpn finsihed");

			ActivityResultHelper.getInstance().startVpn(getActivity());
			MMLogUtils.i(TAG, "dnsChangedListener: bindServiceAndStartVpn finsihed");
		}
	};

	private void bindStatusModel() {
		// Fills every model field from the VPN singletons; called on view creation and from each
		// VpnStatusListener callback.
		statusModel.setState(getVpnModeName());
		statusModel.setServer(VpnManager.getInstance().getHostName());
		statusModel.setIpAddress(ActivityResultHelper.getInstance().getIpAddress());

		// MTU is shown as a fixed 1400, not read from the connection.
		statusModel.setMtu(String.valueOf(1400));
		statusModel.setMode(ActivityResultHelper.getInstance().getMode());
		updateTrafficStats();
		// The resources row only opens anything while the status text reads connected.
		binding.networkResourcesLayout.setOnClickListener(view -> openResourcesIfConnected(view));
	}

	private void updateTrafficStats() {
        statusModel.setConnectedTime(formatConnectedTime());
		// Index 1 is treated as sent and index 0 as received.
		final long[] trafficStats = VpnManager.getInstance().getTrafficStats();

		String sent = NativeAppRegistry.SizeFormat.formatSizeWithUnit(trafficStats[1]);
		String received = NativeAppRegistry.SizeFormat.formatSizeWithUnit(trafficStats[0]);
		// Expects each formatted size to carry the number before a comma and the unit after it,
		// for example "1.5,KB" giving "1.5" and "KB/s".
		String[] temps = sent.split(",");
		String[] temps1 = received.split(",");

		statusModel.setDataSentUnit(temps[1] + "/s");
		statusModel.setDataReceivedUnit(temps1[1] + "/s");

		// While reconnecting, these setters store "0" instead.
		statusModel.setDataSent(temps[0]);
		statusModel.setDataReceived(temps1[0]);

	}

	/**
	 * Splits elapsed milliseconds since login into hours, minutes and seconds. Example: 3,723,000
	 * ms gives hour 1, remainder 123,000, minute 2, second 3, formatted "1:02:03". Hours are not
	 * capped at 24.
	 */
	private String formatConnectedTime() {
		long loginTime = VpnManager.getInstance().getLoginTime();
		long timeNow = System.currentTimeMillis();
		long time = timeNow - loginTime;
		long hour = time / AlarmManager.INTERVAL_HOUR;
		long minute = time % AlarmManager.INTERVAL_HOUR;
		minute = minute / 60000;
		long second = time % AlarmManager.INTERVAL_HOUR;
		second = second % 60000;
		second = second / 1000;

		return String.format(Locale.US, "%d:%02d:%02d", hour, minute, second);
	}

	private String getVpnModeName() {
		// Maps status codes 0 to 4 to MainActivity's display strings; any other code shows
		// unknownText.
		int status = VpnManager.getInstance().getVpnStatus();
		switch (status) {
			case 1:
				return MainActivity.sDesktopConnectingText;
			case 2:
				return MainActivity.sConnectedText;
			case 0:
				return MainActivity.sDisconnectingText;
			case 3:
				return MainActivity.sNotConnectedText;
			case 4:
				return MainActivity.sConnectFailedText;

			default:
				return unknownText;
		}
	}

	private Set<String> getDnsIpSet() {
		HashSet<String> dnsSet = new HashSet<String>();

		// Rows without a TextView for dns_ip are skipped; text is trimmed so it compares equal to
		// parsed input.
		for (int i = 0; i < binding.dnsDataLayout.getChildCount(); i++) {
			View view = binding.dnsDataLayout.getChildAt(i).findViewById(R.id.dns_ip);
			if (view instanceof TextView) {
				TextView tv = (TextView) view;
				dnsSet.add(tv.getText().toString().trim());
			}
		}
		return dnsSet;
	}

	private void bindCertInfo(View views) {

		mAuthLayout = (LinearLayout) views.findViewById(R.id.m_auth_lin);
		// Certificate details are filled only when the current account has m-auth enabled;
		// otherwise the section is hidden.
		if (VpnManager.getInstance() != null && VpnManager.getInstance().getCurrentAccount() != null
				&& VpnManager.getInstance().getCurrentAccount().isMAuthEnabled()) {
			MAuthCrtInfoBean mAuthCrtInfoBean = MAuthUtil.getInstence().getCrtInfo(VpnManager.getInstance().getCurrentAccount().getCertAlias());
			// With no certificate info found, the section stays visible with the layout's default
			// texts.
			if (mAuthCrtInfoBean == null) {
				return;
			}

			TextView mAuthIssuer = (TextView) views.findViewById(R.id.m_auth_issuer);
			TextView mAuthDN = (TextView) views.findViewById(R.id.m_auth_dn);
			TextView mAuthStartTime = (TextView) views.findViewById(R.id.m_auth_starttime);
			TextView mAuthEndTime = (TextView) views.findViewById(R.id.m_auth_endtime);
			TextView mAuthAlgorithm = (TextView) views.findViewById(R.id.m_auth_algorithm);

			mAuthIssuer.setText(mAuthCrtInfoBean.getMauth_issuer());
			mAuthDN.setText(mAuthCrtInfoBean.getMauth_dn());
			mAuthStartTime.setText(mAuthCrtInfoBean.getMauth_start_time());
			mAuthEndTime.setText(mAuthCrtInfoBean.getMauth_end_time());
			mAuthAlgorithm.setText(mAuthCrtInfoBean.getMauth_algorithm());
		} else {
			mAuthLayout.setVisibility(View.GONE);
		}
	}

	private void bindClickListeners() {
		binding.statusImage.setOnClickListener(view -> showEnvCheckDialog(view));
		binding.loginDeviceText.setOnClickListener(view -> showBelieveDialog(view));
	}

	private void openResourcesIfConnected(View view) {
		// Gated on the displayed status text, not on VpnManager state.
		if (binding.statusText.getText().equals(getString(R.string.vpn_connected))) {
			Intent launchResources = new Intent(getActivity(), NetworkResourcesActivity.class);
			startActivity(launchResources);
		}
	}

	private void showEnvCheckDialog(View view) {
		DialogUtils.getInstence().warningDialog(
				getActivity(),
				getString(R.string.warning_tip),
				getString(R.string.env_check),
				new CommonCallback() {
					@Override
					public void result(String str, int resultCode) {
						// Only result code 1 opens the environment check, passing VpnManager's
						// envCheckConfig.
						if (resultCode == 1) {
							EnvironmentalCheckActivity.jumpEnvironmentalCheckActivity(getActivity(), VpnManager.getInstance().envCheckConfig);
						}
					}
				});
	}

	private void showBelieveDialog(View view) {
		DialogUtils.getInstence().oneBtnDialog(
				getActivity(),
				getString(R.string.dialog_title_tip),
				getString(R.string.believe_identity),
				"",
				null);
	}



	private void startTimer() {
		refreshTimer = new Timer();
		refreshTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own background thread, not the main thread.
				refreshStats(StatusFragment.this);
			}
		}, 1000, 1000);
	}

	private void stopTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	/**
	 * Static accessors let inner classes and the timer task reach fragment state through an
	 * explicit instance.
	 */
	private static boolean isReconnecting(StatusFragment glFragment) {
		return glFragment.reconnecting;
	}

	private static void refreshStats(StatusFragment gl) {
		gl.updateTrafficStats();
	}

	private static void refreshModel(StatusFragment gl) {
		gl.bindStatusModel();
	}

	private static void refreshDnsViews(StatusFragment gl) {
		gl.populateDnsList();
	}

	/**
	 * Inner class, so its setters can read the enclosing fragment's reconnecting flag and
	 * resources.
	 */
	public class StatusViewModel extends BaseObservable {
		private String state = "";
		private String server = "";
		private String ipAddress = "";
        private String connectedTime = "";
		private String mtu = "";
		private String mode = "";
		private String dataSent = "";
		private String dataReceived = "";
		private String dataSentUnit = "";
		private String dataReceivedUnit = "";

		@Bindable
		public String getDataReceived() {
			return dataReceived;
		}

		@Bindable
		public String getDataReceivedUnit() {
			return dataReceivedUnit;
		}

		@Bindable
		public String getDataSent() {
			return dataSent;
		}

		@Bindable
		public String getDataSentUnit() {
			return dataSentUnit;
		}

		@Bindable
		public String getIpAddress() {
			// The raw value is stored; getHostOnly is applied on each read, as in getServer.
			return AccountStore.getInstance().getHostOnly(ipAddress);
		}


		@Bindable
		public String getMode() {
			return mode;
		}

		@Bindable
		public String getMtu() {
			return mtu;
		}

		@Bindable
		public String getServer() {
			return AccountStore.getInstance().getHostOnly(server);
		}

		@Bindable
		public String getState() {
			return state;
		}

		@Bindable
		public String getConnectedTime() {
			return connectedTime;
		}

		/**
		 * Each setter passes a fixed integer field id; it must equal the id the generated binding
		 * uses for that property or the view won't refresh.
		 */
		public void setDataReceived(String dataReceived) {
			this.dataReceived = dataReceived;
			if (isReconnecting(StatusFragment.this)) {
				this.dataReceived = "0";
			}
			notifyPropertyChanged(16);
		}

		public void setDataReceivedUnit(String dataReceivedUnit) {
			this.dataReceivedUnit = dataReceivedUnit;
			notifyPropertyChanged(17);
		}

		public void setDataSent(String dataSent) {
			this.dataSent = dataSent;
			if (isReconnecting(StatusFragment.this)) {
				this.dataSent = "0";
			}
			notifyPropertyChanged(18);
		}

		public void setDataSentUnit(String dataSentUnit) {
			this.dataSentUnit = dataSentUnit;
			notifyPropertyChanged(19);
		}

		public void setIpAddress(String ipAddress) {
			this.ipAddress = ipAddress;
			notifyPropertyChanged(38);
		}

		public void setMode(String mode) {
			this.mode = mode;
			notifyPropertyChanged(48);
		}

		public void setMtu(String mtu) {
			this.mtu = mtu;
			notifyPropertyChanged(49);
		}

		public void setServer(String server) {
			this.server = server;
			notifyPropertyChanged(67);
		}

		public void setState(String state) {
			this.state = state;
			notifyPropertyChanged(75);
		}

		public void setConnectedTime(String timeConnected) {
            // When attached, the value passed in is replaced by the connected_time label plus
            // GetConnectedTimeUtil's text; the caller's formatted time is used only when the
            // fragment is not added.
            this.connectedTime = isAdded() ?
                    getString(R.string.connected_time) + GetConnectedTimeUtil.getConnectedTime(getActivity()) : timeConnected;
			notifyPropertyChanged(78);
		}
	}

	/**
	 * Each callback lets VpnLoginController handle the event first, then rebuilds the model;
	 * onVpnStart also re-adds DNS rows.
	 */
	public class VpnStatusListener extends VpnLoginController {
		public VpnStatusListener(Activity activity) {
			super(activity);
		}

		@Override
		public void onVpnReset() throws RemoteException {
			super.onVpnReset();
			refreshModel(StatusFragment.this);

		}

		@Override
		public void onVpnClose() throws RemoteException {
			super.onVpnClose();
			refreshModel(StatusFragment.this);
		}

		@Override
		public void onVpnStart() throws RemoteException {
			super.onVpnStart();
			refreshModel(StatusFragment.this);
			refreshDnsViews(StatusFragment.this);
		}
	}
}
