/*
 * Runs the tunnel side of a VPN client as an Android VpnService whose binder lets a controller
 * start the session, protect sockets, push a line-oriented configuration text and stop the session
 * again. A configuration request clears the static zone and exclude collections and hands the text
 * to parseConfig. parseConfig sends each prefixed line to a parser that either feeds the
 * VpnService.Builder directly or fills the IPv4 and IPv6 route tables, then adds fallback DNS,
 * local LAN routes and the tunnel routes. The builder then establishes the TUN interface, and its
 * descriptor number goes back to the caller. State shared between calls lives in static fields
 * (zone and exclude lists, counts, the assigned address, the running instance) and in the static
 * full-tunnel flag on VpnParamsPreparer; start stores the MTU that a later configuration request
 * uses.
 */
package net.zenlevik.vpn.ics;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.android.common.utils.MMLogUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.InetAddressUtils;
import net.zenlevik.isecsp.util.StringUtils;
import net.zenlevik.vpn.NativeLib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountStore;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppIntentHandler;
import unnamed.ConfigHolder;
import unnamed.IVpnService;
import unnamed.IpSubnet;
import unnamed.RouteTable;
import unnamed.TextHelpers;
import unnamed.VpnManager;
import unnamed.VpnParamsPreparer;

public class ArrayVpnService extends VpnService {
    private static String logTag = "ArrayVpnService";
    /**
     * Used for the TUN interface when mtu is still 0, which includes the case where start was
     * never called on this instance.
     */
    private final int defaultMtu = 1300;
    public static final int VPN_SERVICE_MODE_NONE = 0;
    public static final int VPN_SERVICE_MODE_TUNNEL = 1;
    public static int mode = 1;
    /**
     * zoneCount and excludeCount go up once per accepted entry during parsing and are reset to 0
     * at each configuration request, so they count only the latest configuration.
     */
    public static int routeCount, zoneCount, excludeCount;
    /**
     * Holds IPv4 zone entries as "ip/mask" text exactly as received, with the dotted mask, and
     * IPv6 zone entries as bare normalized addresses. Being static, it is shared by every reader;
     * it is cleared at each configuration request and again at the start of the IPv4 zone parse.
     */
    public static List<String> zoneIpList = new ArrayList<String>();
    /**
     * Maps the domain from the third slash field of a zone entry to the "ip/mask" strings that
     * named it; entries with a domain go here instead of into zoneIpList.
     */
    public static Map<String, List<String>> zoneDomainMap = new HashMap<String, List<String>>();
    /**
     * Exclude entries without a domain field, as "net/mask" text; parseExcludeList clears it
     * before filling it.
     */
    public static List<String> excludeList = new ArrayList<String>();
    /**
     * Domain-tagged exclude entries grouped like zoneDomainMap; only the configuration request
     * clears this map.
     */
    public static Map<String, List<String>> excludeDomainMap = new HashMap<String, List<String>>();

    /**
     * Last assigned tunnel address. parseAssignedIp and parseAssignedIpv6 both overwrite it, so
     * when a configuration has both lines, the later one wins. addLocalRoutes may dereference it,
     * so it must be set before parsing reaches that step.
     */
    public static IpSubnet localAddress;
    /**
     * Set by the binder's start and cleared by stopVpn; getInstance returns null outside that
     * window.
     */
    private static ArrayVpnService instance;
    private PendingIntent configureIntent;
    /**
     * Replaced on each successful establish after the previous interface is closed; stopVpn and
     * onRevoke close it.
     */
    private ParcelFileDescriptor tunInterface = null;
    /**
     * Stays -1 until the first interface is established; afterwards it holds the descriptor number
     * returned to the caller.
     */
    private int tunFd = -1;
    /**
     * MTU passed to start; a value of 0 selects defaultMtu.
     */
    private int mtu = 0;

    private ConfigHolder.VpnConfig config = new ConfigHolder.VpnConfig();

    // Set of IPv4 routes to add
    private final RouteTable ipv4Routes = new RouteTable();
    // Set of IPv6 routes to add
    private final RouteTable ipv6Routes = new RouteTable();
    /**
     * Binder interface handed to every client in onBind. Its methods reach the service's private
     * state through the static helpers further down, always passing ArrayVpnService.this.
     */
    private final IVpnService.IVpnServiceStub binder = new IVpnService.IVpnServiceStub() {
        @Override
        public int start(String host, int port, String alias, String method, String user, String pass, String session,
                         String validcode, String devid, String devname, String certpath, String servercertpath,
                         String certpass, boolean udp, boolean encrypt, int disp, int reconn_count, int reconn_max_time,
                         int mtu, int serverType) throws RemoteException {
            // Stored for the next onVpnConfigRequest, which reads it when it builds the interface.
            ArrayVpnService.this.mtu = mtu;
            setInstance(ArrayVpnService.this);
            showForegroundNotification(ArrayVpnService.this);
            // VpnManager starts the tunnel itself; this method returns 0 without looking at any
            // result of that call.
            VpnManager.getInstance().startL3Vpn(host, port, session, serverType);
            return 0;
        }

        @Override
        public void protectSockets(int[] tunnel) {
            // A null array is ignored and descriptors of 0 or below are skipped; the boolean
            // result of protect is not checked.
            if (tunnel != null) {
                for (int socket : tunnel) {
                    if (socket > 0) {
                        ArrayVpnService.this.protect(socket);
                    }
                }
            }

        }

        @Override
        public String getConfiguration() throws RemoteException {
            // Returns the text kept by the last configuration request, which is cut before "Tunnel
            // Socket:" and is empty after a failed parse or establish.
            return ArrayVpnService.getConfig(ArrayVpnService.this).configText;
        }

        @Override
        public String getAssignedIp() {
            // Returns an empty string, not null, when no address has been parsed.
            if (localAddress != null) {
                return localAddress.ipAddress;
            } else {
                return "";
            }
        }

        @Override
        public int onVpnConfigRequest(String configuration, String host) throws RemoteException {
            // Only the part before "Tunnel Socket:" is kept, so the stored text holds no socket
            // numbers. The marker must be present: indexOf gives -1 without it, and substring(0,
            // -1) throws.
            ArrayVpnService.getConfig(ArrayVpnService.this).configText = configuration;
            int index = ArrayVpnService.getConfig(ArrayVpnService.this).configText.indexOf("Tunnel Socket:");
            ArrayVpnService.getConfig(ArrayVpnService.this).configText = ArrayVpnService.getConfig(ArrayVpnService.this).configText.substring(0, index);
            // The host argument becomes the session name the system shows for this VPN.
            ArrayVpnService.getConfig(ArrayVpnService.this).session = host;
            // A new Builder is created per request, so no address, route or DNS entry from the
            // previous configuration carries over into the interface.
            Builder builder = new Builder();
            TextHelpers.logConcat("configuration:", configuration, logTag);
            // Clearing before parsing limits the static collections and counters to this
            // configuration.
            zoneIpList.clear();
            excludeList.clear();
            zoneDomainMap.clear();
            excludeDomainMap.clear();
            zoneCount = 0;
            excludeCount = 0;
            // A non-zero result means a parser threw. The stored text is then cleared and 0 is
            // returned, the same value used when establish fails.
            if (parseConfigFor(ArrayVpnService.this, builder, configuration) != 0) {
                ArrayVpnService.getConfig(ArrayVpnService.this).configText = "";
                return 0;
            }
            // This check runs on the full text after parsing, so the parsers have already
            // configured the builder and protected any listed tunnel sockets before 138 is
            // returned. The log names this result ERR_NETWORK_INTERVAL.
            if (configuration.contains("255.255.255.255/255.255.255.255")) {
                MMLogUtils.i(ArrayVpnService.getLogTag(), "onVpnConfigRequest: return ERR_NETWORK_INTERVAL. ");
                return 138;
            }
            // Adds the packages from getAllowedApps on top of any that an App White List line
            // already added to this builder.
            addAllowedApplicationsFor(ArrayVpnService.this, builder);
            // The old interface is closed before a new one is established, so only one TUN
            // descriptor stays open.
            if (getTunInterface(ArrayVpnService.this) != null) {
                try {
                    getTunInterface(ArrayVpnService.this).close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MMLogUtils.i(ArrayVpnService.getLogTag(), "Close the previous interface");
                ArrayVpnService.setTunInterface(ArrayVpnService.this, null);
            }
            builder.setSession(ArrayVpnService.getConfig(ArrayVpnService.this).session);
            if (getMtu(ArrayVpnService.this) != 0) {
                builder.setMtu(getMtu(ArrayVpnService.this));
            } else {
                builder.setMtu(defaultMtu);
            }
            builder.setConfigureIntent(getConfigureIntent(ArrayVpnService.this));
            // Up to 20 attempts 500 ms apart, about 10 seconds in total. establish can return null
            // instead of throwing; in that case the loop also sleeps and tries again. Only a
            // non-null interface ends the loop early, and it skips the sleep.
            int maxTry = 20;
            for (int i = 0; i < maxTry; i++) {
                try {
                    ArrayVpnService.setTunInterface(ArrayVpnService.this, builder.establish());
                    MMLogUtils.i(ArrayVpnService.getLogTag(), "builder.establish success for the loop: " + i);
                    if (ArrayVpnService.getTunInterface(ArrayVpnService.this) != null) {
                        VpnManager.getInstance().spaPending = true;
                        break;
                    }
                } catch (Exception e) {
                    MMLogUtils.i(ArrayVpnService.getLogTag(), TextHelpers.newBuilder("Failed to create interface: ").append(e.toString()).append(", loop: ").append(i).toString());
                    ArrayVpnService.getConfig(ArrayVpnService.this).configText = "";
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // When every attempt fails, the stored text is cleared and 0 is returned.
            if (ArrayVpnService.getTunInterface(ArrayVpnService.this) == null) {
                MMLogUtils.e(ArrayVpnService.getLogTag(), "mInterface is null!");
                ArrayVpnService.getConfig(ArrayVpnService.this).configText = "";
                return 0;
            } else {
                // The descriptor number is cached in tunFd and returned, while the
                // ParcelFileDescriptor stays in tunInterface and keeps ownership of the
                // descriptor.
                ArrayVpnService.setTunFd(ArrayVpnService.this, getTunInterface(ArrayVpnService.this).getFd());
                MMLogUtils.i(ArrayVpnService.getLogTag(), "New interface Created");
                return ArrayVpnService.getTunFd(ArrayVpnService.this);
            }
        }

        @Override
        public void stop() throws RemoteException {
            MMLogUtils.i(ArrayVpnService.getLogTag(), "array_vpn_service: stop l3vpn enter");
            // stopVpn closes the interface and clears the static instance; stopForeground(true)
            // then removes the notification posted by start.
            stopInternal(ArrayVpnService.this);
            ArrayVpnService.this.stopForeground(true);
        }

        @Override
        public boolean isFullTunnel() {
            return VpnParamsPreparer.defaultRouteSet;
        }
    };

    private boolean isValidCidr(String route) {
        if (StringUtils.isEmpty(route))
            return false;
        String[] fields = route.split("/");
        if (fields.length != 2)
            return false;

        try {
            fields = route.split("/");
            if (!StringUtils.isValidIP(fields[0])) {
                return false;
            }
            int mask = Integer.parseInt(fields[1]);
            if (mask < 0 || mask > 32) {
                MMLogUtils.i(logTag, "invalid Mask with: " + mask);
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Walks the configuration line by line and dispatches on the line prefix. Any exception from a
     * parser ends the walk and skips the DNS fallback, local routes and applyRoutes, and the
     * result is then -1; otherwise it is 0.
     */
    private int parseConfig(Builder builder, String configString) {
        MMLogUtils.i(logTag, "parseAndSet enter");
        // Both tables start empty so that routes from a previous configuration do not leak into
        // this one.
        ipv4Routes.clear();
        ipv6Routes.clear();
        // Cleared here; only a zone parse sets it again, and addLocalRoutes reads it after the
        // loop.
        VpnParamsPreparer.defaultRouteSet = false;
        Scanner scanner = null;
        // True while an App White List array spans several lines; strBuilder collects those lines
        // until one contains "]".
        boolean foundWhitelist = false;
        StringBuilder strBuilder = new StringBuilder();
        try {
            scanner = new Scanner(configString);
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // While collecting, every line that does not start with "DNS Server" is appended
                // to the array text, even lines with other prefixes. A line starting with "DNS
                // Server" is not appended; the "DNS Server:" branch parses it and ends the
                // collection, leaving the buffered text unparsed.
                if (foundWhitelist && !line.startsWith("DNS Server")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "parseAndSet, config app white list, start analysis.");
                    strBuilder.append(line);
                    if (line.contains("]")) {
                        parseAppWhiteList(builder, strBuilder.toString());
                        foundWhitelist = false;
                    }
                } else if (line.startsWith("Assigned IP:")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "Assigned IP");
                    parseAssignedIp(builder, line);
                } else if (line.startsWith("Zone List:")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "Zone List");
                    parseZoneList(builder, line);
                } else if (line.startsWith("Exclude List:")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "Exclude List:");
                    parseExcludeList(builder, line);
                } else if (line.startsWith("DNS Server:")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "DNS Server:");
                    parseDnsServers(builder, line);
                    foundWhitelist = false;
                } else if (line.startsWith("Search Domain:")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "Search Domain:");
                    parseSearchDomains(builder, line);
                } else if (line.startsWith("Tunnel Socket:")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "Tunnel Socket");
                    parseTunnelSocket(builder, line);
                } else if (line.startsWith("App White List:")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "App White List");
                    strBuilder.append(line);
                    if (line.contains("]")) {
                        parseAppWhiteList(builder, strBuilder.toString());
                    } else {
                        foundWhitelist = true;
                    }
                } else if (line.startsWith("Assigned IPv6:")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "Assigned IPv6:");
                    parseAssignedIpv6(builder, line);
                } else if (line.startsWith("IPv6Zone List:")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "IPv6Zone List");
                    parseIpv6ZoneList(builder, line);
                } else if (line.startsWith("IPv6 Exclude List:")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "IPv6 Exclude List");
                    parseIpv6ExcludeList(line);
                } else if (line.startsWith("IPv6DNS Server:")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "IPv6DNS Server");
                    parseIpv6DnsServers(builder, line);
                }
            }
            // The check matches "DNS Server" anywhere in the text, so an "IPv6DNS Server:" line on
            // its own also skips the system DNS fallback.
            if (configString.contains("DNS Server") == false) {
                addSystemDnsServers(builder);
            }
            // Local routes are added after all lines because they depend on the full-tunnel flag
            // and the assigned address; applyRoutes then turns both tables into builder routes.
            addLocalRoutes();
            applyRoutes(builder);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        return -1;
    }

    /**
     * Cuts off the 15-character prefix "App White List:" and reads the rest as a JSON array of
     * objects, each with a "whiteapp" package name. A JSON error or an uninstalled package stops
     * the loop at that entry but is otherwise only printed; the result is always true.
     */
    private boolean parseAppWhiteList(Builder builder, String str) {
        str = str.substring(15);
        TextHelpers.logConcat("parseAppWhiteList : ", str, logTag);
        try {
            JSONArray jsonArr = new JSONArray(str);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject obj = jsonArr.getJSONObject(i);
                String field = obj.getString("whiteapp");
                MMLogUtils.i(AppConstants.LOG_TAG, "addAllowedApplication " + field);
                builder.addAllowedApplication(field);
            }
        } catch (JSONException | PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
        return true;
    }

    /**
     * Works in three passes over the system DNS servers and the configured list. First the system
     * servers are read and filtered, then added to the builder when NativeLib reports flag 32, and
     * given included /32 routes when AccountStore.isAllToAgDns() is true. Next the configured
     * servers are added. Last, every remaining system server is added again, and when
     * isAllToAgDns() is false, each IPv4 server not also in the configuration gets an excluded /32
     * route.
     */
    private boolean parseDnsServers(Builder builder, String str) {
        ArrayList<String> localDnsList = getSystemDnsServers();
        MMLogUtils.i(logTag, TextHelpers.newBuilder("getCurDNS ：").append(new Gson().toJson(localDnsList)).toString());
        for (int i = localDnsList.size() - 1; i >= 0; i--) {
            String localDns = localDnsList.get(i);
            if (InetAddressUtils.isIPv4Address(localDns)) {
                String[] localDnsSeg = localDns.split("\\.");
                if (localDnsSeg != null && localDnsSeg.length > 0) {
                    // skip IPv4 servers whose last octet is above 200
                    if (Integer.parseInt(localDnsSeg[localDnsSeg.length - 1]) > 200) {
                        localDnsList.remove(i);
                    }
                }
            }
        }

        for (String localDns : localDnsList) {
            try {
                // System servers are added here only when flag 32 is set; the last loop below adds
                // them in any case, after the configured servers.
                if (NativeLib.isMPFlagSet(32L)) {
                    MMLogUtils.i(logTag, "add local dns to VPN Dns" + localDns);
                    builder.addDnsServer(localDns);
                }
                if (InetAddressUtils.isIPv4Address(localDns) && AccountStore.getInstance().isAllToAgDns()) {
                    ipv4Routes.addSubnet(new IpSubnet(localDns, 32), true);
                    MMLogUtils.i(logTag, "add local dns server to VPN Routes" + localDns);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<String> serverList = new ArrayList<String>();
        // "DNS Server:" is 11 characters; the rest is a comma-separated list, trimmed per item,
        // with empty items skipped. A server the builder rejects is printed and left out of
        // serverList.
        str = str.substring(11);
        Scanner scanner = new Scanner(str);
        scanner.useDelimiter(",");
        while (scanner.hasNext()) {
            String dns = scanner.next().trim();
            if (dns.length() > 0) {
                try {
                    builder.addDnsServer(dns);
                    serverList.add(dns);
                    MMLogUtils.i(logTag, "add dns server to VPN " + dns);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The configured list is cached only while AccountStore has no VPN DNS for this host, so
        // the first list seen for a host stays cached.
        String host = VpnManager.getInstance().getHostName();
        if (AccountStore.getInstance().getVpnDns(host).isEmpty()) {
            AccountStore.getInstance().updateAccountServerDns(host, new HashSet<>(serverList));//如果vpndns不存在则缓存下来
        }

        for (String localDns : localDnsList) {
            try {
                builder.addDnsServer(localDns);
                // Configured servers are matched with contains, so a system server that the
                // configuration also pushes gets no excluded route.
                if (InetAddressUtils.isIPv4Address(localDns) && !AccountStore.getInstance().isAllToAgDns() && !serverList.contains(localDns)) {
                    ipv4Routes.addSubnet(new IpSubnet(localDns, 32), false);
                    MMLogUtils.i(logTag, "exclude local dns server from VPN " + localDns);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        scanner.close();
        return true;
    }

    /**
     * "Search Domain:" is 14 characters. The remainder is trimmed as a whole and split on commas,
     * and each piece goes to the builder as split, with no per-item trim.
     */
    private boolean parseSearchDomains(Builder builder, String str) {
        String domains = str.substring(14).trim();
        if (StringUtils.isEmpty(domains) == false) {
            String[] items = domains.split(",");
            for (int i = 0; i < items.length; i++) {
                builder.addSearchDomain(items[i]);
            }
        }
        return true;
    }

    private boolean parseExcludeList(Builder builder, String str) {
        excludeList.clear();
        MMLogUtils.i(logTag, "parseExcludeList : str =" + str);
        str = str.substring(13);
        Scanner scanner = new Scanner(str);
        scanner.useDelimiter(",");
        while (scanner.hasNext()) {
            String[] field = scanner.next().split("[/]");
            String net = field[0];
            String mask = field[1];
            short len = prefixLength(mask);
            MMLogUtils.i(logTag, TextHelpers.buildFive("net: [", net, "], mask:[", mask, "], len ").append(len).toString());
            // The all-ones address is neither counted nor listed, but the route below still adds
            // it as an exclusion.
            if (!net.equals("255.255.255.255")) {
                excludeCount++;
                if (field.length > 2) {
                    String domain = field[2];
                    List<String> list;
                    if (excludeDomainMap.get(domain) == null) {
                        list = new ArrayList<String>();
                    } else {
                        list = excludeDomainMap.get(domain);
                    }
                    list.add(net + "/" + mask);
                    excludeDomainMap.put(domain, list);
                } else {
                    excludeList.add(net + "/" + mask);
                }
            }
            ipv4Routes.addSubnet(new IpSubnet(net, len), false);
        }
        scanner.close();
        return true;
    }

    private boolean parseAssignedIp(Builder builder, String str) {
        str = str.substring(12);
        Scanner scanner = new Scanner(str);
        scanner.useDelimiter("/");
        String ip = scanner.next();
        ip = ip.trim();
        String mask = scanner.next();
        mask = mask.trim();
        short len = prefixLength(mask);
        MMLogUtils.i(logTag, TextHelpers.buildFive("ip: [", ip, "], mask:[", mask, "], len ").append(len).toString());
        localAddress = new IpSubnet(ip, len);
        try {
            builder.addAddress(ip, len);
        } catch (IllegalArgumentException e) {
            MMLogUtils.i(logTag, "Exception message:" + e.getMessage());
        } finally {
            scanner.close();
        }
        return true;
    }

    /**
     * Works like parseAssignedIp for "Assigned IPv6:" (14 characters), but expects three slash
     * fields: the address, a mask in IPv6 notation and a gateway that is only logged. A builder
     * rejection is swallowed without logging.
     */
    private boolean parseAssignedIpv6(Builder builder, String str) {
        str = str.substring(14);
        Scanner scanner = new Scanner(str);
        scanner.useDelimiter("/");
        String ip = scanner.next();
        ip = ip.trim();
        String mask = scanner.next();
        mask = mask.trim();
        String gateway = scanner.next();
        gateway = gateway.trim();
        int len = prefixLengthV6(mask);
        MMLogUtils.i(logTag, TextHelpers.buildFive("ipv6: [", ip, "], mask:[", mask, "], gateway :").append(gateway).append(", len ").append(len).toString());
        localAddress = new IpSubnet(ip, len);
        try {
            builder.addAddress(ip, len);
        } catch (IllegalArgumentException e) {

        } finally {
            scanner.close();
        }

        return true;
    }

    /**
     * Differs from parseDnsServers in three ways. The configured servers after "IPv6DNS Server:"
     * (15 characters) go first. System servers are not filtered by their last octet. IPv6 system
     * servers get /128 routes in ipv6Routes, included when isAllToAgDns() is true and otherwise
     * excluded unless configured.
     */
    private boolean parseIpv6DnsServers(Builder builder, String str) {
        List<String> serverList = new ArrayList<String>();
        str = str.substring(15);
        Scanner scanner = new Scanner(str);
        scanner.useDelimiter(",");
        while (scanner.hasNext()) {
            String dns = scanner.next().trim();
            if (dns.length() > 0) {
                try {
                    builder.addDnsServer(dns);
                    serverList.add(dns);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        ArrayList<String> localDnsList = getSystemDnsServers();
        for (String localDns : localDnsList) {
            try {
                builder.addDnsServer(localDns);
                if (InetAddressUtils.isIPv4Address(localDns)) {
                    if (AccountStore.getInstance().isAllToAgDns()) {
                        ipv4Routes.addSubnet(new IpSubnet(localDns, 32), true);
                        MMLogUtils.i(logTag, "add local dns server to VPN " + localDns);
                    } else if (!serverList.contains(localDns)) {
                        ipv4Routes.addSubnet(new IpSubnet(localDns, 32), false);
                        MMLogUtils.i(logTag, "exclude local dns server from VPN " + localDns);
                    }
                } else {
                    if (AccountStore.getInstance().isAllToAgDns()) {
                        ipv6Routes.addSubnet(new IpSubnet(localDns, 128), true);
                        MMLogUtils.i(logTag, "add local dns server to VPN " + localDns);
                    } else if (!serverList.contains(localDns)) {
                        ipv6Routes.addSubnet(new IpSubnet(localDns, 128), false);
                        MMLogUtils.i(logTag, "exclude local dns server from VPN " + localDns);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        scanner.close();
        return true;
    }

    /**
     * Each comma-separated entry after "IPv6 Exclude List:" (18 characters) is address/mask, with
     * the mask in IPv6 notation. The mask is turned into a prefix length and the entry goes to
     * addRouteV6 as an exclusion; a missing mask throws from subscanner.next and ends parseConfig
     * with -1.
     */
    private boolean parseIpv6ExcludeList(String str) {
        str = str.substring(18);
        Scanner scanner = new Scanner(str);
        scanner.useDelimiter(",");
        while (scanner.hasNext()) {
            String subStr = scanner.next();
            Scanner subscanner = new Scanner(subStr);
            subscanner.useDelimiter("/");
            String net = subscanner.next();
            net = net.trim();
            String mask = subscanner.next();
            mask = mask.trim();
            int len = prefixLengthV6(mask);
            MMLogUtils.i(logTag, TextHelpers.buildFive("Zone List netv6: [", net, "], maskv6:[", mask, "], len ").append(len).toString());
            addRouteV6(net + "/" + len, false);
            subscanner.close();
        }
        scanner.close();
        return true;
    }

    /**
     * An empty list adds ::/0 straight to the builder, bypassing ipv6Routes, and does not set
     * defaultRouteSet. The flag is cleared at the start of parseConfig, and addLocalRoutes reads
     * it after all lines.
     */
    private boolean parseIpv6ZoneList(Builder builder, String str) {
        // "IPv6Zone List:" is 14 characters, so an exactly empty remainder takes the ::/0 branch.
        str = str.substring(14);
        if (str.length() == 0) {
            builder.addRoute("::", 0);
        } else {
            // Each entry is address/IPv6-mask and goes through addRouteV6 as an included route,
            // which also records it in zoneIpList and zoneCount.
            Scanner scanner = new Scanner(str);
            scanner.useDelimiter(",");
            while (scanner.hasNext()) {
                String subStr = scanner.next();
                Scanner subscanner = new Scanner(subStr);
                subscanner.useDelimiter("/");
                String net = subscanner.next();
                net = net.trim();
                String mask = subscanner.next();
                mask = mask.trim();
                int len = prefixLengthV6(mask);
                MMLogUtils.i(logTag, TextHelpers.buildFive("Zone List netv6: [", net, "], maskv6:[", mask, "], len ").append(len).toString());
                addRouteV6(net + "/" + len, true);
                subscanner.close();
            }
            scanner.close();
        }
        return true;
    }

    private boolean parseMpZone(Builder builder, String str) {
        zoneIpList.clear();
        TextHelpers.logConcat("parseMPZone : str =", str, logTag);
        // always route the VPN DNS addresses through the tunnel
        ipv4Routes.addSubnet(new IpSubnet("2.255.255.249", 32), true);
        ipv4Routes.addSubnet(new IpSubnet("2.255.255.252", 32), true);
        str = str.substring(10);//去除Zone List字符
        if (str.length() == 0) {
            ipv4Routes.addSubnet(new IpSubnet("0.0.0.0", prefixLength("0.0.0.0")), true);
            VpnParamsPreparer.defaultRouteSet = true;
        } else {
            Scanner scanner = new Scanner(str);
            scanner.useDelimiter(",");
            while (scanner.hasNext()) {
                // Without a slash, field[1] throws and parseConfig returns -1; a third field that
                // is empty counts as no domain.
                String[] field = scanner.next().split("[/]");
                String ip = field[0];
                String mask = field[1];
                short len = prefixLength(mask);
                if ("0.0.0.0".equals(ip)) {
                    VpnParamsPreparer.defaultRouteSet = true;
                }
                MMLogUtils.i(logTag, TextHelpers.buildFive("net: [", ip, "], mask:[", mask, "], len ").append(len).toString());
                if (!ip.equals("255.255.255.255")) {
                    if (field.length > 2 && !TextUtils.isEmpty(field[2])) {
                        String domain = field[2];
                        List<String> list;
                        if (zoneDomainMap.get(domain) == null) {
                            list = new ArrayList<String>();
                        } else {
                            list = zoneDomainMap.get(domain);
                        }
                        list.add(ip + "/" + mask);
                        // 判断是否为沙箱路由
                        if (field.length > 3 && !TextUtils.isEmpty(field[3]) && field[3].equals("1")) {
                            MMLogUtils.i(logTag, "Zone Domain List, Sandbox: 1");
                            if (AppConfig.isStartSandbox) {
                                //开启了沙箱
                                MMLogUtils.i(logTag, "Zone Domain List, isStartSandbox: true");
                                zoneCount++;
                                zoneDomainMap.put(domain, list);
                            } else {
                                //未开启沙箱
                                MMLogUtils.i(logTag, "Zone Domain List, isStartSandbox: false");
                            }
                        } else {
                            MMLogUtils.i(logTag, "Zone Domain List, Sandbox: 0");
                            zoneCount++;
                            zoneDomainMap.put(domain, list);
                        }
                    } else {
                        // 判断是否为沙箱路由
                        if (field.length > 3 && !TextUtils.isEmpty(field[3]) && field[3].equals("1")) {
                            MMLogUtils.i(logTag, "Zone ip List, Sandbox: 1");
                            if (AppConfig.isStartSandbox) {
                                //开启了沙箱
                                MMLogUtils.i(logTag, "Zone ip List, isStartSandbox: true");
                                zoneCount++;
                                zoneIpList.add(ip + "/" + mask);
                            } else {
                                //未开启沙箱
                                MMLogUtils.i(logTag, "Zone ip List, isStartSandbox: false");
                            }
                        } else {
                            MMLogUtils.i(logTag, "Zone ip List, Sandbox: 0");
                            zoneCount++;
                            zoneIpList.add(ip + "/" + mask);
                        }
                    }

                }
                // Only the route uses the trimmed address; the strings stored in the zone
                // collections above keep any surrounding spaces.
                ip = ip.trim();
                ipv4Routes.addSubnet(new IpSubnet(ip, len), true);
            }
            scanner.close();
        }
        return true;
    }

    /**
     * "Tunnel Socket:" is 14 characters. Each comma-separated number is protected so that the
     * socket bypasses the tunnel, and 0 is skipped; a non-numeric item throws and ends parseConfig
     * with -1.
     */
    private boolean parseTunnelSocket(Builder builder, String str) {
        str = str.substring(14).trim();
        if (str.length() > 0) {
            String[] socketList = str.split(",");
            for (int i = 0; i < socketList.length; i++) {
                int socket = Integer.parseInt(socketList[i].trim());
                TextHelpers.logInt("Tunnel socket ", socket, logTag);
                if (socket != 0) {
                    protect(socket);
                }
            }
        }
        return true;
    }

    private boolean parseThirdZone(Builder builder, String str) {
        MMLogUtils.i(logTag, "parseThirdZone : route =" + str);
        if (StringUtils.isEmpty(str))
            return true;
        Scanner scanner = null;
        try {
            scanner = new Scanner(str);
            scanner.useDelimiter(",");

            while (scanner.hasNext()) {
                String subStr = scanner.next();
                if (isValidCidr(subStr) == false) {
                    continue;
                }

                Scanner subscanner = new Scanner(subStr);
                subscanner.useDelimiter("/");

                String net = subscanner.next();
                net = net.trim();

                String mask = subscanner.next();
                mask = mask.trim();

                int len = Integer.parseInt(mask);
                if ("0.0.0.0".equals(net)) {
                    VpnParamsPreparer.defaultRouteSet = true;
                }
                MMLogUtils.i(logTag, "net: [" + net + "], " + "mask:[" + mask + "], len "
                        + len);

                ipv4Routes.addSubnet(new IpSubnet(net, len), true);

                subscanner.close();
            }
        } catch (Exception ex) {
            MMLogUtils.e(logTag, "parseThirdZone, Exception message:" + ex.getMessage());
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        return true;
    }

    /**
     * Clears the full-tunnel flag again so that only the chosen source sets it. When
     * AppIntentHandler holds a route string, the "Zone List:" line of the configuration is ignored
     * entirely.
     */
    private boolean parseZoneList(Builder builder, String str) {
        VpnParamsPreparer.defaultRouteSet = false;
        if (!StringUtils.isEmpty(AppIntentHandler.getInstance().getRoute())) {
            parseThirdZone(builder, AppIntentHandler.getInstance().getRoute());
        } else {
            parseMpZone(builder, str);
        }
        return true;
    }

    /**
     * Posts a notification with id 9000 on channel "channel_01" and makes the service a foreground
     * service; on Android 8 and later the notification appears only if that channel exists.
     */
    private void startForegroundNotification() {
        Notification notification =
                new NotificationCompat.Builder(this, "channel_01")
                        .setContentTitle(getString(R.string.desktop_connecting))
                        .setContentText(getString(R.string.desktop_connecting))
                        .setSmallIcon(R.drawable.logo_android_statusbar)
                        .build();
        startForeground(9000, notification);
    }

    /**
     * Clears the static instance and closes the interface, while tunFd keeps its last number.
     * Always returns 0; an IOException from close is only printed.
     */
    private int stopVpn() {
        MMLogUtils.i(logTag, "ArrayVpnService: stop...");
        instance = null;
        try {
            if (tunInterface != null) {
                tunInterface.close();
                tunInterface = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The binder reaches private state through these static helpers; each one only reads or writes
     * the named field or forwards to the named method.
     */
    public static ConfigHolder.VpnConfig getConfig(ArrayVpnService instance) {
        return instance.config;
    }

    public static int stopInternal(ArrayVpnService instance) {
        return instance.stopVpn();
    }

    public static ArrayVpnService setInstance(ArrayVpnService instance) {
        ArrayVpnService.instance = instance;
        return ArrayVpnService.instance;
    }

    public static void showForegroundNotification(ArrayVpnService instance) {
        instance.startForegroundNotification();
    }

    public static String getLogTag() {
        return logTag;
    }

    public static int parseConfigFor(ArrayVpnService instance, Builder vpnBuilder, String config) {
        return instance.parseConfig(vpnBuilder, config);
    }

    public static void addAllowedApplicationsFor(ArrayVpnService instance,
                                                 Builder vpnBuilder) {
        instance.addAllowedApplications(vpnBuilder);
    }

    public static ParcelFileDescriptor getTunInterface(ArrayVpnService instance) {
        return instance.tunInterface;
    }

    public static ParcelFileDescriptor setTunInterface(ArrayVpnService instance,
                                                       ParcelFileDescriptor tunnelFd) {
        instance.tunInterface = tunnelFd;
        return instance.tunInterface;
    }

    public static int getMtu(ArrayVpnService instance) {
        return instance.mtu;
    }

    public static PendingIntent getConfigureIntent(ArrayVpnService instance) {
        return instance.configureIntent;
    }

    public static int getTunFd(ArrayVpnService instance) {
        return instance.tunFd;
    }

    public static int setTunFd(ArrayVpnService instance, int tunFd) {
        instance.tunFd = tunFd;
        return instance.tunFd;
    }

    /**
     * Adds each installed package from getAllowedApps to the builder; an empty list adds nothing,
     * so the VPN keeps applying to all apps. A package the builder cannot find is logged and
     * skipped. UnsupportedOperationException, which the builder throws once disallowed
     * applications have been set, is logged as well.
     */
    private void addAllowedApplications(Builder vpnBuilder) {
        if (null == vpnBuilder) return;
        MMLogUtils.i(logTag, TextHelpers.newBuilder("current SDK_INT = ").append(Build.VERSION.SDK_INT).toString());
        List<String> packages = getAllowedApps();
        if (null == packages || packages.size() == 0) {
            return;
        }
        for (int i = 0; i < packages.size(); ++i) {
            String pkg = packages.get(i);
            try {
                vpnBuilder.addAllowedApplication(pkg);
                MMLogUtils.i(logTag, "allowed application---> :" + pkg);
            } catch (PackageManager.NameNotFoundException e) {
                MMLogUtils.i(logTag, (pkg + " not founded."));
            } catch (UnsupportedOperationException usopErr) {
                MMLogUtils.e(logTag, TextHelpers.newBuilder("UnsupportedOperationException ")
                        .append(usopErr.getMessage()).toString());
            }
        }
    }

    /**
     * Fallback used only when the configuration has no DNS line; every system server is offered to
     * the builder, and individual rejections are printed.
     */
    private void addSystemDnsServers(Builder builder) {
        ArrayList<String> localDnsList = getSystemDnsServers();
        for (String localDns : localDnsList) {
            try {
                builder.addDnsServer(localDns);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the device's own IPv4 subnets to the route table, and only in full-tunnel mode; outside
     * that mode nothing is added for local subnets.
     */
    private void addLocalRoutes() {
        // entries come as interface, address, netmask triples
        String[] ifconfigs = NativeLib.getIfconfig();
        // The array length must be a multiple of three; a trailing partial triple would index past
        // the end.
        for (int ii = 0; ii < ifconfigs.length; ii = ii + 3) {
            String intf = ifconfigs[ii];
            String net = ifconfigs[ii + 1];
            String netMask = ifconfigs[ii + 2];
            TextHelpers.appendAndLog(TextHelpers.buildFive("intf ", intf, " addr ", net, " netMask "), netMask, logTag);
            // Loopback, tun* and rmnet* interfaces are skipped, as are IPv6 addresses and the
            // tunnel's own assigned address.
            if (intf == null || intf.equals("lo"))
                continue;
            if (intf.startsWith("tun") || intf.startsWith("rmnet"))
                continue;
            if (net == null || netMask == null) {
                MMLogUtils.e(logTag, TextHelpers.newBuilder("Local routes are invalid?!").append(TextUtils.join("|", ifconfigs)).toString());
                continue;
            }
            // localAddress must be set by this point, otherwise this dereference throws and
            // parseConfig returns -1.
            if (net.equals(localAddress.ipAddress) || !InetAddressUtils.isIPv4Address(net)) {
                continue;
            }
            MMLogUtils.i(logTag, TextHelpers.newBuilder("ArrayVpnService, PrepareParamesUtils.isFullTunnel：").append(VpnParamsPreparer.defaultRouteSet).toString());
            if (VpnParamsPreparer.defaultRouteSet) {//处于全隧道状态
                if (isLanAllowed()) {
                    // LAN access allowed: keep the local subnet out of the tunnel
                    MMLogUtils.i(logTag, "allow local lan true");
                    ipv4Routes.addSubnet(new IpSubnet(net, netMask), false);
                } else {
                    // otherwise local traffic also goes through the tunnel
                    MMLogUtils.i(logTag, "allow local lan false");
                    ipv4Routes.addSubnet(new IpSubnet(net, netMask), true);
                }
            }
        }
    }

    /**
     * Excludes the VPN server's own address from the tunnel, then hands every route to the
     * builder. A hostname is resolved with InetAddress.getByName, a blocking lookup on the calling
     * thread; a lookup failure is logged and leaves serverAddr null.
     */
    private void applyRoutes(Builder builder) {
        String host = VpnManager.getInstance().getHostName();
        String serverAddr = null;
        if (InetAddressUtils.isIPv4Address(host) || InetAddressUtils.isIPv6Address(host)) {
            serverAddr = host;
        } else {
            try {
                serverAddr = InetAddress.getByName(host).getHostAddress();
            } catch (Exception e) {
                MMLogUtils.e(logTag, e.toString());
                e.printStackTrace();
            }
        }

        // The /32 exclusion keeps packets to the server itself off the tunnel; an IPv6 server
        // address gets no exclusion here.
        if (InetAddressUtils.isIPv4Address(serverAddr)) {
            ipv4Routes.addSubnet(new IpSubnet(serverAddr, 32), false);
        }


        // IPv4 routes are applied first, then IPv6. A route the builder rejects is logged and
        // skipped instead of failing the whole set.
        Collection<RouteTable.Route> routes = ipv4Routes.getRoutes();
        Collection<RouteTable.Route> ipv6_routes = ipv6Routes.getRoutes();
        for (RouteTable.Route route : routes) {
            try {
                builder.addRoute(route.getIpv4Address(), route.prefixLength);
            } catch (IllegalArgumentException ex) {
                MMLogUtils.e(logTag, "route rejected " + route + " " + ex.getLocalizedMessage());
            }
        }

        for (RouteTable.Route route : ipv6_routes) {
            try {
                MMLogUtils.i(logTag, "add ipv6 route, address: " + route.getAddressString()
                        + ", mask: " + route.prefixLength);
                builder.addRoute(route.getAddressString(), route.prefixLength);
            } catch (IllegalArgumentException ex) {
                MMLogUtils.e(logTag, "route_rejected " + route + " "
                        + ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Takes "address/length", resolves the address literal and records it in ipv6Routes as
     * included or excluded. Included entries also append the normalized address, without its
     * length, to zoneIpList and raise zoneCount. Only UnknownHostException is caught; a bad
     * length, or an address that resolves to IPv4 and fails the cast, throws on to parseConfig.
     */
    private void addRouteV6(String net, boolean include) {
        MMLogUtils.i(logTag, "addRoutev6 network : " + net);
        String[] l = net.split("/");
        try {
            Inet6Address v6Address = (Inet6Address) InetAddress.getAllByName(l[0])[0];
            MMLogUtils.i(logTag, "addRoutev6 Inet6Address : " + v6Address.getHostAddress());
            int len = Integer.parseInt(l[1]);
            if (include) {
                zoneIpList.add(v6Address.getHostAddress());
                zoneCount++;
            }
            ipv6Routes.addAddress(v6Address, len, include);
        } catch (UnknownHostException e) {
            MMLogUtils.e(logTag, TextHelpers.newBuilder("").append(e.getMessage()).toString());
        }
    }

    /**
     * Bit value 2 of the native resource flags decides whether local subnets stay outside the
     * tunnel in full-tunnel mode.
     */
    private boolean isLanAllowed() {
        int flags = NativeLib.getResourceFlags();
        return (flags & 2) != 0;
    }

    /**
     * Prefers the ConnectivityManager reader and falls back to system properties only when it
     * returns nothing. The first reader works only on Android 8 and later and the second only
     * before it, so at most one of them contributes on any device.
     */
    private ArrayList<String> getSystemDnsServers() {
        ArrayList<String> localDnsList = readSystemDnsServers26();
        if (localDnsList.size() == 0) {
            localDnsList = readLegacyDnsServers();
        }
        return localDnsList;
    }

    /**
     * Despite the API 21 annotation, it collects nothing below Android 8 (API 26). On newer
     * versions it gathers the DNS servers of every connected network, in network order and without
     * removing duplicates.
     */
    @TargetApi(21)
    private ArrayList<String> readSystemDnsServers26() {
        ArrayList<String> dnsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo.isConnected()) {
                    LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                    MMLogUtils.i(logTag, TextHelpers.newBuilder("iface = ")
                            .append(linkProperties.getInterfaceName()).toString());
                    MMLogUtils.i(logTag, TextHelpers.newBuilder("dns = ")
                            .append(linkProperties.getDnsServers()).toString());
                    List<InetAddress> dnsServers = linkProperties.getDnsServers();
                    for (InetAddress buff : dnsServers) {
                        dnsList.add(buff.getHostAddress());
                    }
                }
            }
        }
        return dnsList;
    }

    /**
     * Below Android 8, reads net.dns1 to net.dns4 through the hidden SystemProperties.get by
     * reflection, skipping empty values and duplicates. A reflection failure is printed and
     * returns what was collected so far.
     */
    private ArrayList<String> readLegacyDnsServers() {
        ArrayList<String> dnsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
                Method method = SystemProperties.getMethod("get", new Class[]{String.class});
                final String propertyNameList[] = new String[]{
                        "net.dns1",
                        "net.dns2",
                        "net.dns3",
                        "net.dns4"};

                for (String propertyName : propertyNameList) {
                    String ip = (String) method.invoke(null, propertyName);
                    if (ip != null && !("".equals(ip))) {
                        if (!dnsList.contains(ip)) {
                            dnsList.add(ip);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dnsList;
    }

    /**
     * Uses the same counting as prefixLength, for an IPv6 mask in address notation.
     * "ffff:ffff:ffff:ffff::" gives eight bytes of 8 bits and eight of 0, so 64; an unresolvable
     * mask yields 0.
     */
    private int prefixLengthV6(String netmask) {
        int len = 0;
        try {
            byte[] mask = Inet6Address.getByName(netmask).getAddress();
            for (byte bit : mask) {
                int len_bit = Integer.bitCount(bit);
                if (len_bit > 8) {
                    len_bit -= 24;
                }
                len += len_bit;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return len;
    }

    /**
     * Builds the allow-list from AppIntentHandler. Non-empty names are trimmed, this app's own
     * package is appended whenever at least one name was given, and only installed packages are
     * kept, each once. No names gives an empty list, so no allow-list is applied.
     */
    private List<String> getAllowedApps() {
        List<String> packages = new ArrayList<String>();
        ArrayList<String> appList = new ArrayList<String>();
        String[] buffer = AppIntentHandler.getInstance().getAllowedApps();
        if (null != buffer) {
            for (String pkg : buffer) {
                if (pkg != null && pkg.length() > 0) {
                    appList.add(pkg.trim());
                }
            }
        }

        // Appending this package keeps the client itself inside the VPN whenever an allow-list is
        // in force.
        if (appList.size() > 0) {
            appList.add("net.zenlevik.isecsp.browser");
        }
        if (appList.size() > 0) {
            PackageManager pm = this.getApplicationContext().getPackageManager();
            for (String pkg : appList) {
                try {
                    pm.getPackageInfo(pkg, 0);
                    if (!packages.contains(pkg)) {
                        packages.add(pkg);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    TextHelpers.logConcat(pkg, "-> is not installed.", logTag);
                }
            }
        }
        return packages;
    }

    /**
     * Returns null before start and after stopVpn.
     */
    public static ArrayVpnService getInstance() {
        return instance;
    }

    /**
     * Every bind receives the IVpnService stub, whatever the intent action.
     */
    @Override
    public IBinder onBind(Intent intent) {
        MMLogUtils.i(logTag, TextHelpers.newBuilder("onBind ").append(intent.getAction()).toString());
        return binder;
    }

    /**
     * Called by the system when the VPN permission is revoked. The interface is closed here, and
     * stopVpn then clears the static instance.
     */
    @Override
    public void onRevoke() {
        MMLogUtils.i(logTag, "onRevoke, will stop l3vpn");
        if (tunInterface != null) {
            try {
                tunInterface.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            tunInterface = null;
        }
        stopVpn();
    }

    public short prefixLength(String netmask) {
        short len = 0;
        try {
            byte[] mask = InetAddress.getByName(netmask).getAddress();
            for (byte bit : mask) {
                int len_bit = Integer.bitCount(bit);
                if (len_bit > 8) {
                    len_bit -= 24;
                }
                len += len_bit;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return len;
    }
}
