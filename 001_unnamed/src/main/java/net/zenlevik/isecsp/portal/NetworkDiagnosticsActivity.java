/*
 * Runs reachability checks for the configured network and tunnel targets and for one address the
 * user types, and shows each target's state in one of three lists. onCreate splits the config into
 * parallel target and result lists and binds an adapter to each result list. It then starts a
 * background thread that probes the network targets, then the tunnel targets, one at a time. Each
 * probe posts a message before and after it runs. The handler on the main thread refreshes the
 * list, moves the progress bar to completedCount and marks the page finished after the last
 * automatic target. A manual check copies its single target and runs on its own thread through the
 * same probe loop, and a reconnect broadcast closes the page.
 */
package net.zenlevik.isecsp.portal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.common.utils.MMLogUtils;
import com.android.qmui.utils.DialogUtils;
import com.melterio.environment.check.bean.EnvCheckConfigBean;

import java.util.ArrayList;
import java.util.List;

import net.zenlevik.isecsp.bean.DiagnosticsBean;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.ipsec.IPSecListData;
import net.zenlevik.isecsp.util.PingUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.DiagnosticsAdapter;
import unnamed.TextHelpers;
import unnamed.VpnManager;

public class NetworkDiagnosticsActivity extends AppCompatActivity {

    private View divider;

    private RecyclerView networkRecycler;
    private DiagnosticsAdapter networkAdapter;
    private RecyclerView tunnelRecycler;
    private DiagnosticsAdapter tunnelAdapter;
    private RecyclerView manualRecycler;
    private DiagnosticsAdapter manualAdapter;
    private EditText addressInput;
    private Spinner protocolSpinner;
    private TextView titleView;
    /**
     * Raw check targets from the environment config; stays null when the config or its
     * networkdiagnostics section is absent.
     */
    private List<EnvCheckConfigBean.InternetconnectionDTO.DetailsDTO> details;
    private ProgressBar progressBar;

    /**
     * Targets split by their tunnel flag. Each details list runs in step with the results list of
     * the same kind below: index i in one describes index i in the other, which startChecks relies
     * on.
     */
    private List<EnvCheckConfigBean.InternetconnectionDTO.DetailsDTO> networkDetails = new ArrayList<>();
    private List<EnvCheckConfigBean.InternetconnectionDTO.DetailsDTO> tunnelDetails = new ArrayList<>();
    private List<EnvCheckConfigBean.InternetconnectionDTO.DetailsDTO> manualDetails = new ArrayList<>();


    /**
     * Rows shown by the three adapters, which hold these same list objects, so rows are changed
     * here and then shown by notifyDataSetChanged. Status "0" is waiting, "1" running, "2" passed
     * and "3" failed, as set by startChecks and parseResult.
     */
    private List<DiagnosticsBean> networkResults = new ArrayList<>();
    private List<DiagnosticsBean> tunnelResults = new ArrayList<>();
    private List<DiagnosticsBean> manualResults = new ArrayList<>();
    private TextView networkTitle;
    private TextView tunnelTitle;
    /**
     * Count of finished probes, raised on the probe thread and read by the handler to set the
     * progress bar; onDiagnosticsCompleted sets it to the number of automatic targets so the bar
     * ends full.
     */
    private int completedCount;

    private final String tag = "NetworkDiagnostics";
    private static final int ICMP_PROTOCOL = 0;
    /**
     * Only a protocol value equal to TCP_PROTOCOL is probed as TCP; any other value is probed and
     * logged as ICMP.
     */
    private static final int TCP_PROTOCOL = 6;

    /**
     * 1代表通道检测;0代表非通道检测
     */
    public Handler messageHandler = new Handler() {
        // Runs on the main thread, because the no-argument Handler binds to the looper of the
        // thread that creates the activity. what is the check type and obj the row index.
        // Completion fires only for the last row of the last automatic group, and only once its
        // status has left "1", so the message sent after the probe ends the run. For example, with
        // three network targets and no tunnel targets, the second message for index 2 calls
        // onDiagnosticsCompleted. Status is read when the message is handled, not when it was
        // posted.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (Integer.parseInt(msg.obj.toString()) == networkResults.size() - 1 && tunnelResults.size() == 0
                            && !networkResults.get(Integer.parseInt(msg.obj.toString())).getStatus().equals("1")) {
                        onDiagnosticsCompleted();
                    } else {
                        networkRecycler.scrollToPosition(Integer.parseInt(msg.obj.toString()));
                        networkAdapter.notifyDataSetChanged();
                    }

                    break;
                case 1:
                    if (Integer.parseInt(msg.obj.toString()) == tunnelResults.size() - 1 && !tunnelResults.get(Integer.parseInt(msg.obj.toString())).getStatus().equals("1")) {
                        onDiagnosticsCompleted();
                    } else {
                        tunnelRecycler.scrollToPosition(Integer.parseInt(msg.obj.toString()));
                        tunnelAdapter.notifyDataSetChanged();

                    }

                    break;
                case 2:
                    manualAdapter.notifyDataSetChanged();
                    break;
                // Type 3 ends the run directly and then falls through to default.
                case 3:
                    onDiagnosticsCompleted();
                default:
                    break;

            }
            // Manual checks raise completedCount too; ProgressBar clamps a value above its max to
            // the max.
            progressBar.setProgress(completedCount);
        }
    };


    /**
     * 开始检测
     *
     * @param checkList          检测列表
     * @param detailsListObjects 检测数据对象
     * @param type               标识化
     */

    private void startChecks(List<DiagnosticsBean> checkList, List<EnvCheckConfigBean.InternetconnectionDTO.DetailsDTO> detailsListObjects, int type) {
        // Each probe's result is awaited before the next row starts, and every caller in this
        // class runs this loop on a worker thread.
        for (int i = 0; i < checkList.size(); i++) {
            Message msg = new Message();
            // Marked running before the probe so the first message shows the row in progress.
            checkList.get(i).setStatus("1");
            msg.what = type;
            msg.obj = i;
            messageHandler.sendMessage(msg);
            EnvCheckConfigBean.InternetconnectionDTO.DetailsDTO detailsObjects = detailsListObjects.get(i);
            // PingUtil receives 1 for a TCP target and 0 for any other.
            String result = PingUtil.getNetworkInfo(detailsObjects.getHost(), detailsObjects.getPort(), detailsObjects.isProtocol() == TCP_PROTOCOL ? 1 : 0, true);
            MMLogUtils.i(tag, (type == 2 ? "manual" : "automatic") + " detection,ip=" + detailsObjects.getHost() + ":" + detailsObjects.getPort() + "," + (detailsObjects.isProtocol() == TCP_PROTOCOL ? "TCP" : "ICMP") + ",result=" + result);
            Message msg1 = new Message();
            // An empty or null result fails the row outright; otherwise parseResult fills in
            // status, rtt and resolved addresses. parseResult returns the same bean, so set keeps
            // the list's object in place.
            if (TextUtils.isEmpty(result)) {
                checkList.get(i).setStatus("3");
            } else {
                checkList.set(i, parseResult(result, checkList.get(i)));
            }

            msg1.what = type;
            msg1.obj = i;
            // Counted before the second message is posted, so the handler sees the new total when
            // it sets the progress.
            completedCount = completedCount + 1;
            messageHandler.sendMessage(msg1);
        }
    }


    /**
     * Refreshes all three lists because the probe thread has changed rows they show. It then fills
     * the progress bar by setting completedCount to the number of automatic targets and switches
     * the title to the result text.
     */
    private void onDiagnosticsCompleted() {
        networkAdapter.notifyDataSetChanged();
        tunnelAdapter.notifyDataSetChanged();
        manualAdapter.notifyDataSetChanged();
        completedCount = networkResults.size() + tunnelResults.size();
        titleView.setText(R.string.net_result);
        MMLogUtils.i(tag, "Network diagnosis completed");
    }

    private FinishReceiver finishReceiver;

    @Override
    public void onStart() {
        super.onStart();
        // Registered while visible, like NetworkResourcesActivity, so a reconnect broadcast with
        // value "0" closes the page.
        finishReceiver = new FinishReceiver();
        registerReceiver(finishReceiver, new IntentFilter("net.zenlevik.isecsp.config.VPN_RECONNECTING_BROAD_KEY"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        unregisterReceiver(finishReceiver);
        super.onStop();
    }

    /**
     * Any "value" other than "0" leaves the page open.
     */
    public class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String value = intent.getStringExtra("value");
            if (value.equals("0")) {
                finish();
            }
        }

    }

    /**
     * A tunnel flag of 0 sends a target to the network group; any other value sends it to the
     * tunnel group. Each target adds a row labelled with its host, plus a suffix built from ":"
     * and the port when the port is non-zero, with status "0". A missing config leaves both groups
     * empty, which initView shows as the no-targets state.
     */
    private void initData() {
        if (VpnManager.getInstance().envCheckConfig != null && VpnManager.getInstance().envCheckConfig.getNetworkdiagnostics() != null) {
            details = VpnManager.getInstance().envCheckConfig.getNetworkdiagnostics().getDetails();
        }
        if (details != null && details.size() > 0) {
            for (int i = 0; i < details.size(); i++) {
                EnvCheckConfigBean.InternetconnectionDTO.DetailsDTO detailsObjects = details.get(i);
                if (detailsObjects.getTunnel() == 0) {

                    networkDetails.add(detailsObjects);
                    String s = "";
                    if (detailsObjects.getPort() != 0) {
                        s = TextHelpers.newBuilder(":").append(detailsObjects.getPort()).toString();
                    }
                    networkResults.add(new DiagnosticsBean(detailsObjects.getHost() + s, "0"));

                } else {
                    tunnelDetails.add(detailsObjects);
                    String s = "";
                    if (detailsObjects.getPort() != 0) {
                        s = TextHelpers.newBuilder(":").append(detailsObjects.getPort()).toString();
                    }
                    tunnelResults.add(new DiagnosticsBean(detailsObjects.getHost() + s, "0"));
                }

            }
        }


    }

    /**
     * Must run after initData, because the group sizes decide which sections are hidden and
     * whether the automatic run starts at all.
     */
    private void initView() {
        networkRecycler = findViewById(R.id.env_network_list);
        tunnelRecycler = findViewById(R.id.env_tunnel_list);
        manualRecycler = findViewById(R.id.env_manual_list);
        networkRecycler.setLayoutManager(new LinearLayoutManager(this));
        networkAdapter = new DiagnosticsAdapter(this, networkResults);
        networkRecycler.setAdapter(networkAdapter);
        tunnelRecycler.setLayoutManager(new LinearLayoutManager(this));
        tunnelAdapter = new DiagnosticsAdapter(this, tunnelResults);
        tunnelRecycler.setAdapter(tunnelAdapter);
        manualRecycler.setLayoutManager(new LinearLayoutManager(this));
        manualAdapter = new DiagnosticsAdapter(this, manualResults);
        manualRecycler.setAdapter(manualAdapter);
        addressInput = findViewById(R.id.et_manual_address);
        protocolSpinner = findViewById(R.id.sp_protocol);

        //这里判断是否启动隧道
        if (AppConfig.useIpsec && !TextUtils.isEmpty(IPSecListData.ipsecListData) && !IPSecListData.ipsecListData.equals("[]") && !IPSecListData.ipsecListData.contains("HTTP/1.1 404 Not Found") && !IPSecListData.ipsecListData.contains("HTTP/1.1 503 Service Unavailable")) {
            // The TCP-specific protocol list is used only when IPsec is enabled and the stored
            // IPsec list holds data: it is non-empty, not "[]" and carries no HTTP 404 or 503
            // status line.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.align_right_spinner, getResources().getStringArray(R.array.connectedProtocolTCP));
            protocolSpinner.setAdapter(arrayAdapter);

        } else {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.align_right_spinner, getResources().getStringArray(R.array.connectedProtocol));
            protocolSpinner.setAdapter(arrayAdapter);

        }

        titleView = findViewById(R.id.tv_title);
        divider = findViewById(R.id.divider);
        progressBar = findViewById(R.id.net_check_progressBar);
        networkTitle = findViewById(R.id.tv_network_title);
        tunnelTitle = findViewById(R.id.tv_tunnel_title);
        if (networkResults.size() == 0) {
            networkTitle.setVisibility(View.GONE);
            networkRecycler.setVisibility(View.GONE);
        }
        if (tunnelResults.size() == 0) {
            tunnelTitle.setVisibility(View.GONE);
            tunnelRecycler.setVisibility(View.GONE);
        }
        // With no automatic targets the run is skipped and the page shows only the manual section,
        // the divider and the network check title.
        if (networkResults.size() == 0 && tunnelResults.size() == 0) {
            progressBar.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
            titleView.setText(R.string.env_check_network);
        } else {
            startDiagnostics();
        }

        // Max is the count of automatic targets, matching the completedCount that
        // onDiagnosticsCompleted sets.
        progressBar.setMax(networkResults.size() + tunnelResults.size());
        progressBar.setProgress(0);

    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requests a full-screen layout with dark status bar icons before the content view is set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_diagnostics);
        // initData fills the lists that initView reads, and initSpinnerListener needs the spinner
        // that initView finds, so this order is required.
        initData();
        initView();
        initSpinnerListener();
    }


    /**
     * Checks one typed target: it is parsed into host and port, shown as a single row in the
     * manual list and probed on a new thread as type 2. A new check clears the previous row. TCP
     * is chosen when the spinner text is "TCP"; without a port, TCP targets get port 80 and other
     * targets port 0.
     */
    public void startManualDiagnostics(View view) {
        String string = TextHelpers.getTrimmedText(addressInput);
        boolean isTcp = protocolSpinner.getSelectedItem().toString().equals("TCP");
        // Empty input only shows a toast; nothing is cleared or started.
        if (string.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.domain_or_ip_null), Toast.LENGTH_SHORT).show();
        } else {
            manualResults.clear();
            manualDetails.clear();
            addressInput.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            String domain;
            int port = 0;
            // Input containing "::" or more than one colon is taken as IPv6 and must be bracketed
            // so a port can be split off. For example, "[fe80::1]:8080" gives host fe80::1 and
            // port 8080.
            if (string.contains("::") || string.indexOf(':') != string.lastIndexOf(':')) {
                if (!string.contains("[") || !string.contains("]")) {
                    DialogUtils.getInstence().oneBtnDialog(this, "", getString(isTcp ? R.string.ipv6_ip_port : R.string.ipv6_ip), "", null);
                    return;
                }
                if (string.contains("]:")) {
                    domain = string.split("]:")[0].replace("[", "");
                    try {
                        // The split limit of -1 keeps a trailing empty part, so "[fe80::1]:"
                        // yields an empty port string, fails parsing and shows the dialog instead
                        // of indexing past the array.
                        port = Integer.parseInt(string.split("]:", -1)[1]);
                    } catch (NumberFormatException e) {
                        DialogUtils.getInstence().oneBtnDialog(this, "", getString(isTcp ? R.string.ipv6_ip_port : R.string.ipv6_ip), "", null);
                        return;
                    }
                } else {
                    // Both brackets are stripped from the host, while the row label keeps them;
                    // for TCP the label also gets the ":80" suffix and the probe uses port 80.
                    domain = string.replace("[", "").replace("]", "");
                    if (isTcp) {
                        port = 80;
                        string = TextHelpers.concat(string, ":80");
                    }
                }

            } else if (string.contains(":")) {
                // "host:port" splits on the colon. Input with more than one colon is handled as
                // IPv6 above.
                domain = string.split("[:]")[0];
                // A trailing colon, as in "host:", leaves one part because split drops trailing
                // empty strings, so the port stays 0.
                if (string.split("[:]").length == 2) {
                    try {
                        port = Integer.parseInt(string.split("[:]")[1]);
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, getResources().getString(R.string.domain_or_ip_port), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } else {
                domain = string;
                if (protocolSpinner.getSelectedItem().toString().equals("TCP")) {
                    port = 80;
                    string = TextHelpers.concat(string, ":80");
                }
            }

            // The row label is the typed text, with ":80" added for TCP targets that had no port,
            // rather than the parsed host.
            manualResults.add(new DiagnosticsBean(string, "0"));


            manualDetails.add(new EnvCheckConfigBean.InternetconnectionDTO.DetailsDTO(protocolSpinner.getSelectedItem().toString().equals("TCP") ? TCP_PROTOCOL : ICMP_PROTOCOL, domain, port));
            MMLogUtils.i(tag, "startManualDiagnostics,host=" + domain + ",port=" + port);

            // The thread walks copies of both lists, so a later manual check that clears them does
            // not change the lists this run iterates. The copies hold the same bean object, so
            // statuses written by startChecks still show in manualResults.
            final List<DiagnosticsBean> checkResults = new ArrayList<>(manualResults);
            final List<EnvCheckConfigBean.InternetconnectionDTO.DetailsDTO> checkDetails = new ArrayList<>(manualDetails);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    startChecks(checkResults, checkDetails, 2);
                }
            }.start();
        }
    }

    private DiagnosticsBean parseResult(String result, DiagnosticsBean diagnosticsBean) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(result);
            int number = jsonObj.getInt("number");
            if (number > 0) {
                // The first returned IP appearing in the label means the target was itself an
                // address. Its rtt is appended to the label and the row passes when the rtt is
                // above zero.
                if (diagnosticsBean.getItemName().contains(jsonObj.getJSONArray("ips").getJSONObject(0).getString("ip"))) {
                    JSONArray ips = jsonObj.getJSONArray("ips");

                    JSONObject jsonObject = ips.getJSONObject(0);
                    diagnosticsBean.setItemName(diagnosticsBean.getItemName() + "(" + jsonObject.getInt("rtt") + "ms" + ")");
                    diagnosticsBean.setStatus(jsonObject.getInt("rtt") > 0 ? "2" : "3");
                } else {
                    JSONArray ips = jsonObj.getJSONArray("ips");

                    boolean diagnosticsResult = false;
                    for (int i = 0; i < ips.length(); i++) {
                        JSONObject index = ips.getJSONObject(i);
                        int rtt = index.getInt("rtt");
                        diagnosticsBean.getIps().add((index.getString("ip") + (rtt > 0 ? ("(" + rtt + "ms" + ")") : "")));
                        if (rtt > 0) {
                            diagnosticsResult = true;
                        }
                    }
                    // The host passes when any resolved address answered with an rtt above zero.
                    diagnosticsBean.setStatus(diagnosticsResult ? "2" : "3");

                }
            } else {
                diagnosticsBean.setStatus("3");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return diagnosticsBean;
    }


    /**
     * Network targets finish before tunnel targets start because both loops share one thread; the
     * handler relies on this when it ends the run on the last tunnel row.
     */
    private void startDiagnostics() {

        new Thread() {
            @Override
            public void run() {
                super.run();
                MMLogUtils.i(tag, "Start Network Diagnostics");

                /**
                 * 网络地址检测
                 */
                startChecks(networkResults, networkDetails, 0);

                /**
                 * 网络地址通道检测
                 */
                startChecks(tunnelResults, tunnelDetails, 1);


            }
        }.start();

    }

    /**
     * Only position 0 gets the domain_or_ip_port hint. The entries come from whichever string
     * array initView chose, so position 0 is the first entry of that array.
     */
    private void initSpinnerListener() {

        protocolSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    addressInput.setHint(getResources().getString(R.string.domain_or_ip_port));
                } else {
                    addressInput.setHint(getResources().getString(R.string.domain_or_ip));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
