/*
 * Runs a fixed set of network and device checks, showing each result on its own row, and offers a
 * manual reachability test for an address the user types. startDetection clears the screen and
 * hands runAllChecks to a pool thread. There runCheck evaluates the checks one after another and,
 * for each index, posts a 'checking' message and then a result message to the main-thread handler.
 * The handler updates that index's row, appends each final result's log to the shared report
 * buffer, and clears the detecting flag once check 9 finishes. The manual test runs on its own
 * thread and reports through message codes 100 and 101, both tagged with the run's item.
 */
package net.zenlevik.isecsp.portal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.android.common.utils.XUIThreadPool;
import com.android.qmui.utils.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import net.zenlevik.isecsp.bean.DiagnosticsBean;
import net.zenlevik.isecsp.bean.NtpClient;
import net.zenlevik.isecsp.bean.SpaInfoBean;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.ArrayExceptionHandler;
import net.zenlevik.isecsp.util.DialogUtil;
import net.zenlevik.isecsp.util.PingUtil;
import net.zenlevik.isecsp.util.SpaUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HistoryAdapter;
import unnamed.TextHelpers;
import unnamed.VpnManager;

/**
 * The activity is also the click listener for the route expand icon. initViews binds every view
 * field before onCreate starts the first run, so the methods below assume those fields are
 * non-null.
 */
public class DiagnosticsToolsActivity extends Activity implements View.OnClickListener {

	private final String TAG = "DiagnosticsToolsActivity";
	private AutoCompleteTextView addressInput;
	private TextView manualStartButton;
	private LinearLayout manualAddressLayout;
	private ImageView manualExpandIcon;
	private TextView protocolText;
	/**
	 * Holds up to five recent manual addresses, oldest first; they are persisted as JSON and fed
	 * to the input's dropdown.
	 */
	private List<String> addressHistory;
	private RelativeLayout routeLayout;
	private TextView routeDescText;
	private ImageView routeDetectionIcon;
	private TextView detectionButton;
	private RelativeLayout spaLayout;
	/**
	 * JSON text from the launching intent's "spa" extra; initViews and check 5 both parse it into
	 * a SpaInfoBean.
	 */
	private String spaInfoJson;
	private static final int PROTOCOL_ICMP = 0;
	private static final int PROTOCOL_TCP = 6;
	/**
	 * Protocol for manual runs, starting as TCP to match the "TCP" label set in initViews;
	 * PingUtil.getNetworkInfo receives 1 for TCP and 0 otherwise.
	 */
	private int protocol = PROTOCOL_TCP;
	// Public targets of checks 2 and 6; a setting, so runs and tests can point them at this machine.
	static String[] publicAddresses = new String[]{"cn.ntp.org.cn", "114.114.114.114"};
	/**
	 * NTP host that check 6 compares the device clock against.
	 */
	static String ntpServer = "ntp.aliyun.com";
	/**
	 * Item of the manual run in progress, or null; the handler compares each message's item with
	 * it by identity to drop stale or duplicate replies.
	 */
	private DiagnosticsBean currentItem=null;

	/**
	 * Outcome of one check: text fills the row, status picks the icon (0 hidden, 1 checking, 2
	 * passed, 3 failed), and log is appended to the report only for statuses 2 and 3.
	 */
	public static class DiagnosticResult {
		public DiagnosticResult(String desc, int status) {
			this.text = desc;
			this.status = status;
		}

		public DiagnosticResult() {

		}

		public String text = "";
		public int status = 0;
		public String log = "";
	}

	/**
	 * Row views indexed by check number 0 to 9; the handler writes index msg.what directly, and
	 * the last index marks the end of a full run.
	 */
	private final TextView[] descViews = new TextView[10];
	private final ImageView[] statusIcons = new ImageView[10];
	/**
	 * Set while either a full or a manual run is in progress. It greys both start buttons and
	 * blocks new runs and export; it is cleared on the main thread, by the handler or by the
	 * manual input checks.
	 */
	private boolean detecting = false;
	private StringBuffer report = new StringBuffer();
	/**
	 * Destinations collected by check 4 on the worker thread, one per line; the handler and
	 * onClick read it on the main thread, and startDetection replaces it on each run.
	 */
	private StringBuffer routeText = new StringBuffer();
	private boolean manualRunning=false;

	/**
	 * Created during activity construction, so the no-argument Handler binds to the main thread's
	 * looper and every UI update below runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			// Codes 0 to 9 are check indices and address descViews/statusIcons directly. 100 is
			// the manual result from the worker thread, and 101 is the 6-second timeout that
			// thread schedules. Both carry the run's item, and one whose item is no longer
			// current is dropped, so each run shows a single result.
			if (msg.what == 100 || msg.what == 101) {// ping result
				if(msg.obj!=currentItem){
					return;
				}
				DialogUtil.getInstence().cancelProgressDlg();
				// The result dialog lists each resolved address with its time, or only the typed
				// item name when there are none, as when the timeout fires before the ping
				// returns.
				ArrayList<String> ips = new ArrayList<>();
				if (currentItem.getIps().size() <= 0) {
					ips.add(currentItem.getItemName());
				} else {
					for (String value : currentItem.getIps()) {
						ips.add(value);
					}
				}
				// Clearing the current item here makes the later message of the 100/101 pair fail
				// the identity check above.
				currentItem=null;
				detecting=false;
				manualStartButton.setTextColor(getResources().getColor(com.android.qmui.R.color.main_color));
				detectionButton.setTextColor(getResources().getColor(com.android.qmui.R.color.main_color));
				DialogUtils.getInstence()
						.oneBtnDialog2(DiagnosticsToolsActivity.this, getString(R.string.diagnostic_results), ips, getString(R.string.ok),
								null);
			} else {// diag result
				DiagnosticResult res = (DiagnosticResult) msg.obj;
				descViews[msg.what].setText(res.text);
				// In the report, status 2 is logged as "status=1" and status 3 as "status=0", so a
				// report value of 1 means passed.
				switch (res.status) {
					case 0: //hidden
						statusIcons[msg.what].setVisibility(View.INVISIBLE);
						break;
					case 1://checking
						statusIcons[msg.what].setVisibility(View.VISIBLE);
						statusIcons[msg.what].setImageResource(R.drawable.zero_icon_checking);
						// The icon keeps spinning until a final status replaces the image and
						// clears its animation.
						Animation anim = AnimationUtils.loadAnimation(DiagnosticsToolsActivity.this, R.anim.rotate);
						LinearInterpolator lin = new LinearInterpolator();
						anim.setInterpolator(lin);
						statusIcons[msg.what].startAnimation(anim);
						break;
					case 2://success
						statusIcons[msg.what].setVisibility(View.VISIBLE);
						statusIcons[msg.what].setImageResource(R.drawable.zero_icon_checked);
						statusIcons[msg.what].setAnimation(null);
						report.append(res.log).append("\nstatus=1\n\n");
						MMLogUtils.i(TAG,res.log+"\nstatus=1\n");
						break;
					case 3://error
						statusIcons[msg.what].setVisibility(View.VISIBLE);
						statusIcons[msg.what].setImageResource(R.drawable.zero_icon_error);
						statusIcons[msg.what].setAnimation(null);
						report.append(res.log).append("\nstatus=0\n\n");
						MMLogUtils.i(TAG,res.log+"\nstatus=0\n");
						break;
				}
				// The route row appears only after check 4 passes and finds at least one
				// destination. With several destinations only the first line shows, and the arrow
				// icon becomes the toggle handled in onClick.
				if (msg.what == 4 && res.status == 2) {
					if (routeText.length() > 0) {
						routeLayout.setVisibility(View.VISIBLE);
						String text = routeText.toString();
						if (text.contains("\n")) {
							text = text.split("\n")[0];
							routeDetectionIcon.setVisibility(View.VISIBLE);
							routeDetectionIcon.setImageResource(R.drawable.zero_icon_down_arrow);
							routeDetectionIcon.setOnClickListener(DiagnosticsToolsActivity.this);
						} else {
							routeDetectionIcon.setVisibility(View.VISIBLE);
							routeDetectionIcon.setImageResource(R.drawable.zero_icon_checked);
							routeDetectionIcon.setOnClickListener(null);
						}
						routeDescText.setText(text);
						report.append("route=").append(routeText).append("\n\n");
					}
				}
				// Index 9 is the last check runAllChecks runs, and its final message ends the run;
				// the status guard skips the preceding 'checking' message, which has status 1.
				if (msg.what == descViews.length - 1) {// finish
					if (res.status > 1) {
						detecting = false;
						manualStartButton.setTextColor(getResources().getColor(com.android.qmui.R.color.main_color));
						detectionButton.setTextColor(getResources().getColor(com.android.qmui.R.color.main_color));
						Date now = new Date();
						String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now);
						report.append(getString(R.string.env_finish_time)).append(timeStr).append("\n\n");
					}
				}
			}
		}
	};

	public void back(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnostics_tools);
		initViews();
		startDetection(null);
	}

	/**
	 * Opens the protocol picker with the current label; its answer returns through
	 * onActivityResult under request code 1.
	 */
	public void selectProtocol(View view) {
		Intent intent = new Intent(DiagnosticsToolsActivity.this, DiagnosticProtocolActivity.class);
		intent.putExtra("protocol", protocolText.getText());
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with result code 2 is handled. A label of exactly "TCP" selects TCP and
		// any other label selects ICMP; the hint tells the user whether a port is expected.
		if (requestCode == 1 && resultCode == 2) {
			String proto = data.getStringExtra("protocol");
			protocolText.setText(proto);

			if (proto.equals("TCP")) {
				addressInput.setHint(getString(R.string.domain_or_ip_port));
				protocol = PROTOCOL_TCP;
			} else {
				addressInput.setHint(getString(R.string.domain_or_ip));
				protocol = PROTOCOL_ICMP;
			}
		}
	}

	/**
	 * Collects the non-loopback addresses of all interfaces in enumeration order and skips IPv6
	 * link-local ones starting with "fe80:". On a SocketException the addresses found so far are
	 * returned, so the list may be empty but is never null.
	 */
	public static List<String> getLocalIps() {
		List<String> addresses = new ArrayList<>();
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				Enumeration<InetAddress> addrs = networkInterface.getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();
						if (addr instanceof Inet4Address) {
							addresses.add(sAddr);
						} else if (addr instanceof Inet6Address) {
							if (!sAddr.startsWith("fe80:")) {
								addresses.add(sAddr);
							}
						}
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return addresses;
	}

	/**
	 * Runs check index on the calling worker thread and blocks for its network work. It first
	 * posts status 1 so the row spins, fills a fresh DiagnosticResult, and at the end posts that
	 * result under the same index.
	 */
	private void runCheck(int index) {
		handler.obtainMessage(index, new DiagnosticResult("", 1)).sendToTarget();
		DiagnosticResult res = new DiagnosticResult();
		Message msg = handler.obtainMessage(index);
		switch (index) {
			case 0:// local ip
				List<String> localIps = getLocalIps();
				// Only the first address is shown and logged; an empty list counts as a failure.
				String ip = localIps != null && localIps.size() > 0 ? localIps.get(0) : "";
				res.text = ip.isEmpty() ? getString(R.string.get_ip_failed) : ip;
				res.status = ip.isEmpty() ? 3 : 2;
				res.log = TextHelpers.concat("ip=", ip);
				break;
			case 1:
				//dns
				List<InetAddress> dns = getDnsServers2();
				// Only the first DNS server is shown. The log uses the InetAddress string form,
				// which carries a host-name-and-slash prefix that getHostAddress lacks.
				StringBuilder dnsList = new StringBuilder();
				StringBuilder dnsListForLog = new StringBuilder();
				if (dns.size() > 0) {
					if (dns.size() > 0) {
						dnsList.append(dns.get(0).getHostAddress());
						dnsListForLog.append(dns.get(0));
					}
					res.text = dnsList.toString();
					res.status = 2;
					res.log = "dns=" + dnsListForLog;
				} else {
					res.text = getString(R.string.get_dns_failed);
					res.status = 3;
					res.log = TextHelpers.newBuilder("dns=").append(res.text).toString();
				}
				break;
			case 2:// public network
				StringBuilder result = new StringBuilder();
				StringBuilder result_log = new StringBuilder();
				// Each public target is pinged in turn and counts only if its first reply has an
				// rtt above zero. Passing targets are joined one per line, as
				// "cn.ntp.org.cn(25ms)". The check fails only when no target passed, and the log
				// keeps every raw result.
				for (String publicAddress : publicAddresses) {
					PingUtil.PingResult pingRes = PingUtil.getPingResult(publicAddress, false, false);
					result_log.append("\n").append(publicAddress).append(" \n").append(pingRes);
					if (pingRes.number > 0 && pingRes.ips.get(0).rtt > 0) {
						if (!result.toString().isEmpty()) {
							result.append("\n");
						}
						result.append(publicAddress).append("(").append(pingRes.ips.get(0).rtt).append("ms)");
					}
				}
				if (result.toString().isEmpty()) {
					res.text = getString(R.string.network_connectin_failed);
					res.status = 3;
				} else {
					res.text = result.toString();
					res.status = 2;
				}
				res.log = "public=" + result_log;
				break;
			case 3:// test portal
				//get host&port from intent
				String host = getIntent().getStringExtra("host");
				String port = getIntent().getStringExtra("port");
				PingUtil.PingResult portalRes;
				StringBuilder vsiteResultList = new StringBuilder();
				// An empty port extra means 443, so host "example.com" with port "" is tested as
				// example.com:443.
				int _port = port.isEmpty() ? 443 : Integer.parseInt(port);
				if (host.isEmpty()) {
					res.text = getString(R.string.vsite_is_null);
					res.status = 3;
					res.log = "site=\nresult=\n";
					break;
				}
				// Brackets are stripped so "[2001:db8::1]" reaches the TCP ping as a bare IPv6
				// literal.
				if (host.contains("[") || host.contains("]")) {
					host = host.replace("[", "").replace("]", "");
				}
				portalRes = PingUtil.getTCPPingResult(host, _port, 1, false);
				vsiteResultList.append(host).append(":").append(_port);
				if (portalRes.number > 0 && portalRes.ips.get(0).rtt > 0) {
					int vSiteIps = portalRes.ips.size();
					// A single reply whose ip contains the host gets its time appended inline, as
					// "example.com:443(15ms)". Otherwise each resolved address goes on its own
					// line under the host:port header.
					for (int i = 0; i < vSiteIps; i++) {
						if (portalRes.ips.get(i).ip.contains(host) && portalRes.number == 1) {
							vsiteResultList.append("(").append(portalRes.ips.get(i).rtt).append("ms)");
						} else {
							vsiteResultList.append("\n").append(portalRes.ips.get(i).ip).append("(").append(portalRes.ips.get(i).rtt).append("ms)");
						}
					}
					res.status = 2;
				} else {
					res.status = 3;
				}
				res.text = vsiteResultList.toString();
				res.log = "site=" + host + ":" + _port + "\n" + "result=" + portalRes;
				break;
			case 4://route
				// When the active network has no capabilities, status stays 0 and the icon stays
				// hidden. For a transport other than Wi-Fi, cellular or Bluetooth, the text stays
				// empty.
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				Network network = connectivityManager.getActiveNetwork();
				if (network != null) {
					NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
					if (capabilities != null) {
						res.status = 2;
						if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
							res.text = "WiFi";
						} else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
							res.text = getString(R.string.mobile_data);
						} else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
							res.text = getString(R.string.bluetooth);
						}
					}
					LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
					Collection<RouteInfo> routes = linkProperties.getRoutes();
					for (RouteInfo route : routes) {
						MMLogUtils.i(TAG, TextHelpers.newBuilder("RouteInfo Destination: ").append(route.getDestination()).append(", Gateway: ").append(route.getGateway()).toString());
						if (route.getGateway().toString().contains("0.0.0.0") || route.getGateway().toString().contains("/::")) {
							if (routeText.length() > 0) {
								routeText.append("\n");
							}
							routeText.append(route.getDestination());
						}
					}
				} else {
					res.status = 3;
					res.text = getString(R.string.no_network);
				}
				res.log = TextHelpers.newBuilder("network=").append(res.text).toString();
				break;
			case 5:// SPA
				// Check 5 runs only when initViews kept the SPA row visible, which requires a
				// non-empty "spa" extra.
				SpaInfoBean spaInfoBean = new Gson().fromJson(spaInfoJson, SpaInfoBean.class);
				String url = getIntent().getStringExtra("host");
				String port2 = getIntent().getStringExtra("port");
				int _port2 = port2.isEmpty() ? 443 : Integer.parseInt(port2);
				int spaRes = SpaUtil.startSpa(spaInfoBean.getSpa_user_name(), spaInfoBean.getSpa_user_pass(), VpnManager.getInstance().getDeviceId(), spaInfoBean.getSpa_port(), _port2, url, url, spaInfoBean.getShare_pass(), spaInfoBean.getSpa_timeout(), spaInfoBean.getSpa_try_number());
				// A return value of 10 or more from SpaUtil.startSpa counts as success; 9, for
				// example, is shown as failed.
				if (spaRes >= 10) {
					res.text = getString(R.string.verify_successed);
					res.status = 2;
				} else {
					res.text = getString(R.string.verify_failed);
					res.status = 3;
				}
				// The report records the lengths of the two passwords rather than their values,
				// together with the user name, port and result.
				res.log = TextHelpers.newBuilderOf("spa_enabled=true\nhost=", url, "\nspa_port=").append(spaInfoBean.getSpa_port()).append("\nshare_pwd length=").append(spaInfoBean.getShare_pass().length()).append("\nspa_username=").append(spaInfoBean.getSpa_user_name()).append("\nspa_pwd length=").append(spaInfoBean.getSpa_user_pass().length()).append("\nresult=").append(spaRes).toString();
				break;
			case 6: {//time
				// getNtpTime returns -1 on failure, and that case is tested before the offset is
				// used.
				long ntpTime = getNtpTime();
				long currentTimeMillis = System.currentTimeMillis();
				long timeOffset = currentTimeMillis - ntpTime;
				if (ntpTime == -1) {
					res.text = getString(R.string.get_server_time_failed);
					res.status = 3;
				} else if (timeOffset < -60 * 1000 || timeOffset > 60 * 1000) {//allow 1min time offset
					res.text = getString(R.string.local_time_no);
					res.status = 3;
				} else {
					res.text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(currentTimeMillis));
					res.status = 2;
				}
				res.log = "current timestamp=" + currentTimeMillis + "\nntp timestamp=" + ntpTime + "\ndiff=" + timeOffset;
				break;
			}
			case 7: {
				// system version, major part only
				String v = Build.VERSION.RELEASE;
				// A RELEASE of "8.1.0" splits to "8" and passes; any major number below 6 fails.
				int version = Integer.parseInt(v.split("\\.")[0]);
				if (version >= 6) {
					res.text = TextHelpers.concatInt("Android ", version);
					res.status = 2;
				} else {
					res.text = getString(R.string.system_version_no);
					res.status = 3;
				}
				res.log = TextHelpers.concatInt("OS version=", version);
				break;
			}
			case 8:
				// client version
				res.text = "v2.4.6";
				res.log = TextHelpers.newBuilder("iSecSP version=").append(res.text).toString();
				res.status = 2;
				break;
			case 9:
				// other VPN
				ConnectivityManager connectivityManager2 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				Network network2 = connectivityManager2.getActiveNetwork();
				if (network2 != null) {
					NetworkCapabilities capabilities = connectivityManager2.getNetworkCapabilities(network2);
					if (capabilities != null) {
						// An active VPN transport counts as a failure here, while no active
						// network or no capabilities counts as a pass.
						if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
							res.text = getString(R.string.vpn_connected_yes);
							res.status = 3;
						} else {
							res.text = getString(R.string.vpn_connected_no);
							res.status = 2;
						}
					} else {
						res.text = getString(R.string.vpn_connected_no);
						res.status = 2;
					}
				} else {
					res.text = getString(R.string.vpn_connected_no);
					res.status = 2;
				}
				res.log = TextHelpers.newBuilder("other vpn=").append(res.text).toString();
				break;
		}
		// The message obtained before the switch is reused, so the result goes out under the same
		// what as the 'checking' message.
		msg.obj = res;
		handler.sendMessage(msg);
	}

	/**
	 * Reads the servers of the active network only; with no active network it returns an empty
	 * list, which check 1 reports as a failure.
	 */
	private List<InetAddress> getDnsServers2() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		Network network = connectivityManager.getActiveNetwork();
		if (network != null) {
			LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
			return linkProperties.getDnsServers();
		}
		return new ArrayList<>();
	}

	/**
	 * Queries ntpServer with a 3000 timeout argument and returns the server time, which check 6
	 * compares with System.currentTimeMillis, or -1 when the request fails.
	 */
	private long getNtpTime() {
		NtpClient ntpClient = new NtpClient();
		if (ntpClient.requestTime(ntpServer,
				3000)) {
			return ntpClient.getNtpTime();
		}
		return -1;
	}

	private void initViews() {
		manualStartButton = findViewById(R.id.tv_start_manual);
		manualAddressLayout = findViewById(R.id.ll_manual_address);
		manualExpandIcon = findViewById(R.id.iv_expand_manual);
		// An empty stored string means no history yet; otherwise the string is the JSON list
		// written by startManualDiagnostics.
		String record = SpUtils.getInstence().getStr("SP_KEY_DIAGNOSTIC_HISTORY");
		if (record.isEmpty()) {
			addressHistory = new ArrayList<>();
		} else {
			addressHistory = new Gson().fromJson(record, new TypeToken<List<String>>() {
			}.getType());
		}
		addressInput = findViewById(R.id.et_manual_address);
		HistoryAdapter adapter = new HistoryAdapter(this, addressHistory);
		addressInput.setAdapter(adapter);
		protocolText = findViewById(R.id.tv_manual_protocol);
		protocolText.setText("TCP");
		detectionButton = findViewById(R.id.tv_start_detection);
		routeLayout = findViewById(R.id.rl_route);
		routeDescText = findViewById(R.id.tv_route_desc);
		routeDetectionIcon = findViewById(R.id.iv_route_detection);
		descViews[0] = findViewById(R.id.tv_ip_desc);
		descViews[1] = findViewById(R.id.tv_dns_desc);
		descViews[2] = findViewById(R.id.tv_public_net_desc);
		descViews[3] = findViewById(R.id.tv_portal_desc);
		descViews[4] = findViewById(R.id.tv_network_desc);
		descViews[5] = findViewById(R.id.tv_spa_desc);
		descViews[6] = findViewById(R.id.tv_time_desc);
		descViews[7] = findViewById(R.id.tv_version_desc);
		descViews[8] = findViewById(R.id.tv_isecsp_version_desc);
		descViews[9] = findViewById(R.id.tv_vpn_desc);
		statusIcons[0] = findViewById(R.id.iv_ip_detection);
		statusIcons[1] = findViewById(R.id.iv_dns_detection);
		statusIcons[2] = findViewById(R.id.iv_public_net_detection);
		statusIcons[3] = findViewById(R.id.iv_portal_detection);
		statusIcons[4] = findViewById(R.id.iv_network_detection);
		statusIcons[5] = findViewById(R.id.iv_spa_detection);
		statusIcons[6] = findViewById(R.id.iv_time_detection);
		statusIcons[7] = findViewById(R.id.iv_version_detection);
		statusIcons[8] = findViewById(R.id.iv_isecsp_version_detection);
		statusIcons[9] = findViewById(R.id.iv_vpn_detection);
		spaLayout = findViewById(R.id.rl_spa);
		// The SPA row is hidden when the "spa" extra is empty or its bean says SPA is off.
		// Otherwise the static SpaUtil.isStartSpa flag is set, and the row's visibility later
		// decides whether runAllChecks runs check 5.
		spaInfoJson = getIntent().getStringExtra("spa");
		if (spaInfoJson.isEmpty()) {
			spaLayout.setVisibility(View.GONE);
		} else {
			SpaInfoBean spaInfoBean = new Gson().fromJson(spaInfoJson, SpaInfoBean.class);
			if (!spaInfoBean.isStartSPA()) {
				spaLayout.setVisibility(View.GONE);
			} else {
				SpaUtil.isStartSpa = true;
			}
		}
		// Focusing an empty input opens the history dropdown without any typing.
		addressInput.setOnFocusChangeListener((view, hasFocus) -> {
			if (hasFocus) {
				String text = addressInput.getText().toString().trim();
				if (text.isEmpty()) {
					addressInput.showDropDown();
				}
			}
		});
	}

	/**
	 * Runs on a pool thread and executes the checks one by one, each blocking until done. SPA runs
	 * before the portal check, and check 9 runs last because the handler ends the run on index 9.
	 */
	private void runAllChecks() {
		this.runCheck(0);
		this.runCheck(1);
		this.runCheck(2);
		if (spaLayout.getVisibility() == View.VISIBLE) {
			this.runCheck(5);
		}
		this.runCheck(3);
		this.runCheck(4);
		this.runCheck(6);
		this.runCheck(7);
		this.runCheck(8);
		this.runCheck(9);
	}

	/**
	 * Toggles by the start button's visibility: the arrow points down when collapsed and up when
	 * expanded.
	 */
	public void expandManualDiagnostics(View view) {
		if (manualStartButton.getVisibility() == View.VISIBLE) {
			manualExpandIcon.setImageResource(R.drawable.zero_icon_down_arrow);
			manualStartButton.setVisibility(View.GONE);
			manualAddressLayout.setVisibility(View.GONE);
		} else {
			manualExpandIcon.setImageResource(R.drawable.zero_icon_up_arrow);
			manualStartButton.setVisibility(View.VISIBLE);
			manualAddressLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Export is refused while a run is active so that a half-filled report is not sent. Each
	 * export appends another export-time line to report. The text is then written to
	 * diagnostic-results.txt through ArrayExceptionHandler, followed by its createLog and
	 * SendCrashErrorMail calls in that order.
	 */
	public void exportDetectionResults(View view) {
		if (detecting) {
			Toast.makeText(this, getString(R.string.please_wait_env_finish), Toast.LENGTH_SHORT).show();
			return;
		}
		Date now = new Date();
		String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now);
		report.append(getString(R.string.export_time_no)).append(timeStr).append("\n");
		MMLogUtils.i(report.toString());
		ArrayExceptionHandler handler = ArrayExceptionHandler.getInstance();
		handler.writeToFile("diagnostic-results.txt", report.toString());
		handler.createLog();
		handler.SendCrashErrorMail(this, "Array Log");
	}

	public void exportLog(View view) {
		exportDetectionResults(null);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View view) {
		// Whether routeDescText currently holds a newline is the expanded state: if expanded, the
		// row collapses to the first destination; if collapsed, it expands to all of them.
		if (view.getId() == R.id.iv_route_detection) {
			if (routeDescText.getText().toString().contains("\n")) {
				routeDescText.setText(routeText.toString().split("\n")[0]);
				routeDetectionIcon.setImageResource(R.drawable.zero_icon_down_arrow);
			} else {
				routeDescText.setText(routeText.toString());
				routeDetectionIcon.setImageResource(R.drawable.zero_icon_up_arrow);
			}
		}
	}

	/**
	 * Does nothing during any run and rejects empty input. Otherwise it records the address in
	 * history, parses host and port by protocol, and pings on a new thread.
	 */
	public void startManualDiagnostics(View view) {
		if (detecting) {
			return;
		}
		String text = addressInput.getText().toString().trim();
		if (text.equals("")) {
			Toast.makeText(this, getResources().getString(R.string.domain_or_ip_null), Toast.LENGTH_SHORT).show();
			return;
		} else {
			detecting = true;
			manualStartButton.setTextColor(getResources().getColor(R.color.text_hint));
			detectionButton.setTextColor(getResources().getColor(R.color.text_hint));
		}
		// Keeps at most five entries by dropping the oldest before adding; a repeated address is
		// stored again.
		if (addressHistory.size() >= 5) {
			addressHistory.remove(0);
		}
		addressHistory.add(text);
		SpUtils.getInstence().saveStr("SP_KEY_DIAGNOSTIC_HISTORY", new Gson().toJson(addressHistory));
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
		String host = text;
		int port = 0;
		// ICMP takes the whole text as host, with port 0. Text with "::" or more than two
		// colon-separated parts is treated as IPv6: "[2001:db8::1]:443" gives host 2001:db8::1 and
		// port 443, while a literal without "]:" gets port 80 and ":80" appended to the shown
		// text.
		if (protocol == PROTOCOL_ICMP) {
			host = text;
		} else if (text.contains("::") || text.split(":").length > 2) {
			if (protocol == PROTOCOL_TCP || (text.contains("[") && text.contains("]"))) {
				if (text.contains("]" + ":")) {
					host = text.split("]:")[0].replace("[", "");
					// A missing or non-numeric port gives -1 and is rejected below.
					port = parsePort(text.split("]:", -1)[1]);
				} else {
					host = text.replace("[", "").replace("]", "");
					text += ":80";//default tcp port 80
					port = 80;
				}
			} else {
				detecting = false;
				manualStartButton.setTextColor(getResources().getColor(com.android.qmui.R.color.main_color));
				detectionButton.setTextColor(getResources().getColor(com.android.qmui.R.color.main_color));
				DialogUtils.getInstence()
						.oneBtnDialog(DiagnosticsToolsActivity.this, "", getString(R.string.ipv6_ip_port),
								"", null);
				return;
			}
		} else {
			// For non-IPv6 text, "example.com:8080" gives host example.com and port 8080, while
			// "example.com" under TCP gets port 80 and ":80" appended to its display name.
			if (text.contains(":")) {
				host = text.split("[:]")[0];
				port = 0;
				if (text.split("[:]").length == 2) {
					port = parsePort(text.split("[:]")[1]);
				}

			} else {// IP/domain
				if (protocol == PROTOCOL_TCP) {
					host = text;
					text += ":80";
					port = 80;
				} else {
					host = text;
				}
			}
		}
		// A negative port means parsePort failed; the run is abandoned and the buttons are
		// restored before currentItem is set.
		if (port < 0) {
			detecting = false;
			manualStartButton.setTextColor(getResources().getColor(com.android.qmui.R.color.main_color));
			detectionButton.setTextColor(getResources().getColor(com.android.qmui.R.color.main_color));
			Toast.makeText(this, getString(R.string.domain_or_ip_port), Toast.LENGTH_SHORT).show();
			return;
		}
		// The text, possibly with ":80" added, becomes the item name, which parsePingResult also
		// compares against the reply's first ip.
		currentItem=new DiagnosticsBean(text,"0");
		MMLogUtils.i(TAG, "startManualDiagnostics,host=" + host + ",port=" + port);
		DialogUtil.getInstence().showProgressDlg(this, "");
		String finalHost = host;
		int finalPort = port;
		// The thread tags its messages with this captured item, so the handler can discard them
		// when a different run is current.
		DiagnosticsBean runItem = currentItem;
		new Thread() {
			@Override
			public void run() {
				super.run();
				manualRunning=false;
				// Status 3 is the default until a parsed reply says otherwise. The 6-second
				// timeout message is queued before the blocking ping, so the dialog appears after
				// about six seconds even if getNetworkInfo has not returned; the handler shows
				// whichever of 100 and 101 arrives first.
				runItem.setStatus("3");
				handler.sendMessageDelayed(handler.obtainMessage(101, runItem),6*1000);
				String pingResult = PingUtil.getNetworkInfo(finalHost, finalPort, protocol == PROTOCOL_TCP ? 1 : 0, true);
				MMLogUtils.i(TAG, TextHelpers.newBuilder("manual detection,ip=").append(finalHost).append(":").append(finalPort).append(",").append(protocol == PROTOCOL_TCP ? "TCP" : "ICMP").append(",result=").append(pingResult).toString());
				if (TextUtils.isEmpty(pingResult)) {
					runItem.setStatus("3");
				} else {
					parsePingResult(pingResult, runItem);
				}
				Message msg = handler.obtainMessage(100, runItem);
				handler.sendMessage(msg);
				manualRunning=true;
			}
		}.start();
	}

	private void parsePingResult(String result, DiagnosticsBean value) {
		try {
			JSONObject obj = new JSONObject(result);
			int size = obj.getInt("number");
			if (size <= 0) {
				value.setStatus("3");
			} else {
				if (value.getItemName().contains(obj.getJSONArray("ips").getJSONObject(0).getString("ip"))) {
					JSONObject jsonObject = obj.getJSONArray("ips").getJSONObject(0);
					value.setItemName(value.getItemName() + "(" + jsonObject.getInt("rtt") + "ms)");
					value.setStatus("2");
				} else {
					JSONArray jsonArray = obj.getJSONArray("ips");
					boolean _status = false;
					for (int j = 0; j < jsonArray.length(); j++) {
						int rtt = jsonArray.getJSONObject(j).getInt("rtt");
						String rttShow = "";
						if (rtt > 0) {
							rttShow = "(" + rtt + "ms)";
							_status = true;
						}
						value.getIps().add(jsonArray.getJSONObject(j).getString("ip") + rttShow);
					}
					value.setStatus(_status ? "2" : "3");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 for text that is not an integer, such as "" or "abc", which
	 * startManualDiagnostics treats as a bad port.
	 */
	private static int parsePort(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Does nothing while any run is active. Otherwise it replaces report and routeText, blanks
	 * each row, sets end ellipsizing, hides each icon, and leaves the blocking checks to the pool
	 * thread.
	 */
	public void startDetection(View view) {
		if (detecting) {
			return;
		}
		detecting = true;
		manualStartButton.setTextColor(getResources().getColor(R.color.text_hint));
		detectionButton.setTextColor(getResources().getColor(R.color.text_hint));
		report = new StringBuffer();
		routeText = new StringBuffer();
		routeDescText.setText("");
		routeLayout.setVisibility(View.GONE);
		for (int i = 0; i < descViews.length; i++) {
			descViews[i].setText("");
			descViews[i].setEllipsize(TextUtils.TruncateAt.END);
			statusIcons[i].setVisibility(View.INVISIBLE);
		}
		XUIThreadPool.getInstance().executeRunnable(this::runAllChecks);
	}
}
