/*
 * Shows the device IP, its DNS servers, and the domains and addresses in the VPN's zone and
 * exclude tables, each in its own list. onCreate finds the views, copies data from the static
 * tables of ArrayVpnService and from the account store into three lists, and binds an adapter to
 * each. A receiver registered in onStart closes the page on a reconnect broadcast whose "value" is
 * "0".
 */
package net.zenlevik.isecsp.portal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.zenlevik.isecsp.bean.DomainResources;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.vpn.ics.ArrayVpnService;

import unnamed.AccountStore;
import unnamed.ActivityResultHelper;
import unnamed.AppConfig;
import unnamed.NetworkListAdapter;
import unnamed.NetworkListAdapter2;
import unnamed.VpnManager;

public class NetworkResourcesActivity extends AppCompatActivity {
    private FinishReceiver receiver;

    /**
     * 本地Dns
     */
    private List<String> dnsList = new ArrayList<>();
    /**
     * 可访问资源数据
     */
    private List<DomainResources> accessibleResources = new ArrayList<>();
    /**
     * 不可访问资源数据
     */
    private List<DomainResources> inaccessibleResources = new ArrayList<>();

    /**
     * 本地IP地址
     */
    private TextView ipAddressView;
    /**
     * 可访问资源数量
     */
    private TextView accessibleCountView;
    /**
     * 不可访问资源数量
     */
    private TextView inaccessibleCountView;

    /**
     * 本地Dns列表
     */
    private RecyclerView dnsRecycler;
    /**
     * 可访问资源列表
     */
    private RecyclerView accessibleRecycler;
    /**
     * 不可访问资源列表
     */
    private RecyclerView inaccessibleRecycler;


    public void finish(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_resources);
        initView();
        loadData();
        populateViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void initView() {
        ipAddressView = findViewById(R.id.tv_ip_address);
        accessibleCountView = findViewById(R.id.tv_accessible_num);
        inaccessibleCountView = findViewById(R.id.tv_inaccessible_num);
        dnsRecycler = findViewById(R.id.rv_dns_list);
        accessibleRecycler = findViewById(R.id.rv_accessible);
        inaccessibleRecycler = findViewById(R.id.rv_inaccessible);

    }

    private void loadData() {

        // VPN DNS servers for the current host come first; the server DNS list is used only when
        // that list is empty.
        dnsList.addAll(AccountStore.getInstance().getVpnDns(VpnManager.getInstance().getHostName()));
        if (dnsList.isEmpty()) {
            dnsList.addAll(AccountStore.getInstance().getServerDns(VpnManager.getInstance().getHostName()));
        }
        // Each domain key is paired with the list mapped to it, then each entry of zoneIpList
        // follows with an empty list, so domain rows come before address rows. The exclude tables
        // below are loaded the same way.
        for (String key : ArrayVpnService.zoneDomainMap.keySet()) {
            accessibleResources.add(new DomainResources(key, ArrayVpnService.zoneDomainMap.get(key)));
        }
        for (String s : ArrayVpnService.zoneIpList) {
            accessibleResources.add(new DomainResources(s, new ArrayList<>()));
        }

        for (String key : ArrayVpnService.excludeDomainMap.keySet()) {
            inaccessibleResources.add(new DomainResources(key, ArrayVpnService.excludeDomainMap.get(key)));
        }
        for (String s : ArrayVpnService.excludeList) {
            inaccessibleResources.add(new DomainResources(s, new ArrayList<>()));
        }


    }

    private void populateViews() {
        // Until AppConfig.isReady is set the page stays empty: the loaded lists are never bound
        // and the texts keep their layout values.
        if (!AppConfig.isReady) {
            return;
        }
        ipAddressView.setText(ActivityResultHelper.getInstance().getIpAddress());
        // The counts come from zoneCount and excludeCount, not from the sizes of the loaded lists.
        accessibleCountView.setText(getString(R.string.allowed_networks) + "(" + ArrayVpnService.zoneCount + ")");
        inaccessibleCountView.setText(getString(R.string.not_allowed_networks) + "(" + ArrayVpnService.excludeCount + ")");
        NetworkListAdapter dnsAdapter = new NetworkListAdapter(dnsList, this);
        LinearLayoutManager dnsManager = new LinearLayoutManager(this);
        dnsManager.setOrientation(RecyclerView.VERTICAL);
        dnsRecycler.setLayoutManager(dnsManager);
        dnsRecycler.setAdapter(dnsAdapter);

        NetworkListAdapter2 adapter1 = new NetworkListAdapter2(accessibleResources, this);
        // This manager and manager2 keep LinearLayoutManager's default vertical orientation.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        dnsManager.setOrientation(RecyclerView.VERTICAL);
        accessibleRecycler.setLayoutManager(manager);
        accessibleRecycler.setAdapter(adapter1);

        NetworkListAdapter2 adapter2 = new NetworkListAdapter2(inaccessibleResources, this);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        dnsManager.setOrientation(RecyclerView.VERTICAL);
        inaccessibleRecycler.setLayoutManager(manager2);
        inaccessibleRecycler.setAdapter(adapter2);

    }

    /**
     * A receiver from an earlier onStart is unregistered first, so at most one is registered. It
     * stays registered through onStop and is removed only in onDestroy, so the page can close
     * while hidden.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.zenlevik.isecsp.config.VPN_RECONNECTING_BROAD_KEY");
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new FinishReceiver();
        registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Finishes the page only when the "value" extra equals "0".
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
}
