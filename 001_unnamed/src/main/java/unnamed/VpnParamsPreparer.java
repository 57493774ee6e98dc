/*
 * Turns a line-based tunnel configuration text into WireGuard client settings and serializes them
 * as JSON for two SDK calls. parseConfiguration first generates a fresh key pair and session id,
 * then sends each line, by its prefix, to a parser that fills the shared TunnelState and several
 * static fields. getWgSdkParamsJson and getMpSdkParamsJson read that state together with a
 * WgConfigBean that must be set on the state beforehand, and both pick the entry at its select
 * position. One instance is shared through getInstance.
 */
package unnamed;

import android.text.TextUtils;

import com.android.common.utils.MMLogUtils;
import com.google.gson.Gson;
import com.wireguard.crypto.Key;
import com.wireguard.crypto.KeyFormatException;
import com.wireguard.crypto.KeyPair;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import net.zenlevik.isecsp.ipsec.IPSecConfigBean;
import net.zenlevik.isecsp.util.StringUtils;
import net.zenlevik.isecsp.wg.bean.MpSdkParamesBean;
import net.zenlevik.isecsp.wg.bean.WgConfigBean;
import net.zenlevik.isecsp.wg.bean.WgSdkParamesBean;
import net.zenlevik.vpn.ics.ArrayVpnService;

public class VpnParamsPreparer {
    /**
     * Created lazily by getInstance; volatile so that the second null test inside the lock and the
     * unlocked first test see a fully built instance.
     */
    private static volatile VpnParamsPreparer instance = null;
    private String logTag = "PrepareParamesUtils";
    /**
     * The single state object the parse methods write and the JSON builders read; getState hands
     * out this same live object.
     */
    private TunnelState state = new TunnelState();

    public static VpnParamsPreparer getInstance() {
        if (null == instance) {
            synchronized (VpnParamsPreparer.class) {
                if (null == instance) {
                    instance = new VpnParamsPreparer();
                }
            }
        }
        return instance;
    }

    /**
     * Makes a new key pair on every call and replaces the contents of publicKey and privateKey
     * with its bytes as signed ints in -128..127, then takes the session id from the session
     * cookie.
     */
    private void generateKeys() {
        KeyPair keyPair = new KeyPair();
        String str = keyPair.getPublicKey().toBase64();
        state.setPublicKeyBase64(str);

        byte[] buff = keyPair.getPublicKey().getBytes();
        state.getPublicKey().clear();
        for (byte b : buff) {
            state.getPublicKey().add(Integer.valueOf(b));
        }

        buff = keyPair.getPrivateKey().getBytes();
        state.getPrivateKey().clear();
        for (byte b : buff) {
            state.getPrivateKey().add(Integer.valueOf(b));
        }

        // Keeps only the text between the first and second '=': for "SID=abc" the id is "abc". A
        // cookie with no '=' throws ArrayIndexOutOfBoundsException, which escapes
        // parseConfiguration because generateKeys runs before its try.
        str = VpnManager.getInstance().getSessionCookie().split("=")[1];
        state.setSessionId(str);
    }


    private boolean parseDnsServers(String value) {
        String dns = value.substring("DNS Server:".length());
        Scanner scanner = new Scanner(dns);
        scanner.useDelimiter(",");
        while (scanner.hasNext()) {
            String item = scanner.next().trim();
            if (item.length() > 0) {
                state.setDns(item);
            }
        }

        scanner.close();
        return true;
    }

    private boolean parseSearchDomains(String value) {
        // The static list is cleared first, so it holds only the latest Search Domain line. Items
        // are split on commas without trimming, so "a.com, b.com" yields "a.com" and " b.com".
        searchDomains.clear();
        String domains = value.substring("Search Domain:".length()).trim();

        if (!StringUtils.isEmpty(domains)) {
            String[] items = domains.split(",");
            for (int i = 0; i < items.length; i++) {
                searchDomains.add(items[i]);
            }
        }

        return true;
    }


    /**
     * Expects "ip/mask" and stores the trimmed ip as the virtual address. Without a "/" part the
     * second next() throws NoSuchElementException, which ends parseConfiguration's loop.
     */
    private boolean parseAssignedIp(String value) {
        String ipMask = value.substring("Assigned IP:".length());
        Scanner scanner = new Scanner(ipMask);
        scanner.useDelimiter("/");
        state.setVirtualIp(scanner.next().trim());
        // The mask part is parsed, but the tunnel address always gets a /32 prefix.
        this.toPrefixLength(scanner.next().trim());
        state.setMask(32);
        scanner.close();
        return true;
    }

    /**
     * Only a non-empty remainder is deserialized, so a blank IPSec Config line leaves any earlier
     * ipSecConfig in place.
     */
    private boolean parseIpSecConfig(String value) {
        String ipSecConfig = value.substring("IPSec Config:".length()).trim();
        if (!StringUtils.isEmpty(ipSecConfig)) {
            state.setIpSecConfig((IPSecConfigBean) TextHelpers.fromJson2(ipSecConfig, IPSecConfigBean.class));
        }

        return true;
    }

    /**
     * Static and shared by all callers; parseSearchDomains rebuilds it from scratch.
     */
    public static List<String> searchDomains = new ArrayList();
    public static boolean defaultRouteSet = true;
    /** The data centre the user picked (applied when AppConfig.wgSwitchSelected). */
    public static int selectedPosition = 0;
    /** Whether the data-centre list is offered before the WireGuard tunnel starts; shown once. */
    public static boolean showDataCenterList = true;
    public static boolean isStopped = false;

    /** Whether the WireGuard tunnel is up. */
    public boolean isRunning() {
        return WgStatusReporter.getInstance().isUp();
    }

    /** Reverses the bytes in place: resolveHost gives a little-endian in_addr. */
    public static void reverseBytes(byte[] bytes) {
        // Swaps from both ends toward the middle: {1,2,3,4} becomes {4,3,2,1}, and an odd-length
        // array keeps its middle byte.
        for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
            byte b = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = b;
        }
    }

    /**
     * Rebuilds allowedIps from a comma-separated list of ip/dotted-mask pairs, converting each
     * mask to a prefix length.
     */
    private void parseZoneList(String value) {
        defaultRouteSet = false;
        String zones = value.substring("Zone List:".length());
        if (zones.length() == 0) {
            WgSdkParamesBean.PeersDTO.AllowedIpsDTO ipsDTO = new WgSdkParamesBean.PeersDTO.AllowedIpsDTO();
            ipsDTO.setAddress("0.0.0.0");
            ipsDTO.setMask(this.toPrefixLength("0.0.0.0"));
            state.getAllowedIps().clear();
            state.getAllowedIps().add(ipsDTO);
            defaultRouteSet = true;
        } else {
            Scanner scanner = new Scanner(zones);
            scanner.useDelimiter(",");
            state.getAllowedIps().clear();
            while (scanner.hasNext()) {
                String next = scanner.next();
                Scanner scanner2 = new Scanner(next);
                scanner2.useDelimiter("/");
                String ip = scanner2.next().trim();
                String mask = scanner2.next().trim();
                short k = toPrefixLength(mask);
                if ("0.0.0.0".equals(ip)) {
                    defaultRouteSet = true;
                }

                WgSdkParamesBean.PeersDTO.AllowedIpsDTO ipsDTO = new WgSdkParamesBean.PeersDTO.AllowedIpsDTO();
                ipsDTO.setAddress(ip);
                ipsDTO.setMask(k);
                // The zone keeps its dotted mask here, and this list is appended to without being
                // cleared, unlike allowedIps.
                ArrayVpnService.zoneIpList.add(ip + "/" + mask);
                state.getAllowedIps().add(ipsDTO);
                scanner2.close();
            }
            scanner.close();
        }
    }

    public static boolean routingEnabled = true;
    public static int counter = 0;

    /**
     * Lines are matched by prefix, and lines with no known prefix are ignored. A later line with
     * the same prefix overwrites what the earlier one set.
     */
    public void parseConfiguration(String config) {
        // Runs outside the try, so a key or cookie failure reaches the caller, while parse errors
        // below are only logged.
        generateKeys();
        Scanner scanner = null;

        try {
            scanner = new Scanner(config);
            while (scanner.hasNextLine()) {
                String next = scanner.nextLine();
                if (next.startsWith("Assigned IP:")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "Assigned IP:");
                    parseAssignedIp(next);
                } else if (next.startsWith("Zone List:")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "Zone List:");
                    parseZoneList(next);
                } else if (next.startsWith("DNS Server:")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "DNS Server:");
                    parseDnsServers(next);
                } else if (next.startsWith("Search Domain:")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "Search Domain:");
                    parseSearchDomains(next);
                    MMLogUtils.i(AppConstants.LOG_TAG, "analysisVpnConfiguration - Search Domain end, size: " + searchDomains.size());
                } else if (next.startsWith("IPSec Config:")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "IPSec Config:");
                    parseIpSecConfig(next);
                    MMLogUtils.i(AppConstants.LOG_TAG, "analysisVpnConfiguration - IPSec Config end, size: " + searchDomains.size());
                }
            }
        } catch (Exception e) {
            // Any exception stops reading further lines, and the state keeps whatever the earlier
            // lines already set.
            MMLogUtils.i(AppConstants.LOG_TAG, "analysisVpnConfiguration failed, exception: " + e.toString());
            e.printStackTrace();
        } finally {
            MMLogUtils.i(AppConstants.LOG_TAG, "analysisVpnConfiguration end, finally.");
            if (scanner != null) {
                scanner.close();
            }
        }
    }

    public String getMpSdkParamsJson() {
        MpSdkParamesBean mpSdkParamesBean = new MpSdkParamesBean();
        mpSdkParamesBean.setVsite_name(state.getVsiteName());

        WgConfigBean wgConfig = state.getWgConfig();
        WgConfigBean.WgDTO wgDTO = wgConfig.getWg().get(wgConfig.getSelectPosition());
        mpSdkParamesBean.setWg_name(wgDTO.getWg_name());
        mpSdkParamesBean.setSession_id(state.getSessionId());
        mpSdkParamesBean.setClient_ip(state.getVirtualIp() + "/" + state.getMask());
        mpSdkParamesBean.setClient_pub_key(state.getPublicKeyBase64());

        Gson gson = new Gson();
        String json = gson.toJson(mpSdkParamesBean);
        // The JSON holds the session id, so it is not written to the log.
        TextHelpers.logConcat("getMpSdkParamesJson: \n", "(omitted, contains session id)", logTag);
        return json;
    }

    public short toPrefixLength(String ipmask) {
        int mask = 0;
        try {
            byte[] addressBytes = InetAddress.getByName(ipmask).getAddress();

            for (int i = 0; i < addressBytes.length; i++) {
                int k = Integer.bitCount(addressBytes[i]);
                if (k > 8) {
                    k -= 24;
                }

                mask += k;
            }
        } catch (UnknownHostException e) {
            // The failure happens before the loop, so mask stays 0 and the result is prefix 0.
            e.printStackTrace();
        }

        return (short) mask;
    }

    public TunnelState getState() {
        return state;
    }

    /**
     * One tunnel's parameters, held by one preparer. The list getters return the live lists, which
     * generateKeys and parseZoneList clear and refill in place.
     */
    public class TunnelState {
        private List<Integer> privateKey = new ArrayList();
        private List<Integer> publicKey = new ArrayList();
        private String publicKeyBase64;
        private String virtualIp;
        private int mask;
        private List<WgSdkParamesBean.PeersDTO.AllowedIpsDTO> allowedIps = new ArrayList();
        private String sessionId;
        private String dns;
        /**
         * Defaults written into the WireGuard JSON unless a setter changes them.
         */
        private int mtu = 1400;
        private int persistentKeepalive = 10;
        private String vsiteName;
        private WgConfigBean wgConfig;
        private IPSecConfigBean ipSecConfig;

        public List<WgSdkParamesBean.PeersDTO.AllowedIpsDTO> getAllowedIps() {
            return this.allowedIps;
        }

        public String getDns() {
            return this.dns;
        }

        public IPSecConfigBean getIpSecConfig() {
            return this.ipSecConfig;
        }

        public List<Integer> getPrivateKey() {
            return this.privateKey;
        }

        public List<Integer> getPublicKey() {
            return this.publicKey;
        }

        public String getPublicKeyBase64() {
            return this.publicKeyBase64;
        }

        public int getMask() {
            return this.mask;
        }

        public int getMtu() {
            return this.mtu;
        }

        public int getPersistentKeepalive() {
            return this.persistentKeepalive;
        }

        public String getSessionId() {
            return this.sessionId;
        }

        public String getVirtualIp() {
            return this.virtualIp;
        }

        public String getVsiteName() {
            return this.vsiteName;
        }

        /** The gateway the WireGuard list and the IPsec list are fetched from. */
        public String getServerAddress() {
            return VpnManager.getInstance().getHostName();
        }

        public WgConfigBean getWgConfig() {
            return this.wgConfig;
        }

        public void setAllowedIps(List<WgSdkParamesBean.PeersDTO.AllowedIpsDTO> allowedIpsDTOS) {
            this.allowedIps = allowedIpsDTOS;
        }

        public void setDns(String value) {
            this.dns = value;
        }

        public void setIpSecConfig(IPSecConfigBean IPSecConfigBean) {
            this.ipSecConfig = IPSecConfigBean;
        }

        public void setPrivateKey(List<Integer> keyList) {
            this.privateKey = keyList;
        }

        public void setPublicKey(List<Integer> keyList) {
            this.publicKey = keyList;
        }

        public void setPublicKeyBase64(String keyStr) {
            this.publicKeyBase64 = keyStr;
        }

        public void setMask(int m) {
            this.mask = m;
        }

        public void setMtu(int m) {
            this.mtu = m;
        }

        public void setPersistentKeepalive(int peersPersistentKeepalive) {
            this.persistentKeepalive = peersPersistentKeepalive;
        }

        public void setSessionId(String value) {
            this.sessionId = value;
        }

        public void setVirtualIp(String value) {
            this.virtualIp = value;
        }

        public void setVsiteName(String value) {
            this.vsiteName = value;
        }

        public void setWgConfig(WgConfigBean value) {
            this.wgConfig = value;
        }
    }

    /**
     * Builds one interface (address, DNS, key pair, MTU) and one peer (allowed ranges, endpoint,
     * keepalive, public key) from the parsed state and the selected WireGuard entry.
     */
    public String getWgSdkParamsJson() {
        WgSdkParamesBean wgSdkParamesBean = new WgSdkParamesBean();

        WgSdkParamesBean.InterfazeDTO interfazeDTO = new WgSdkParamesBean.InterfazeDTO();
        List<WgSdkParamesBean.InterfazeDTO.AddressesDTO> addressesDTOS = new ArrayList<>();
        WgSdkParamesBean.InterfazeDTO.AddressesDTO addressesDTO = new WgSdkParamesBean.InterfazeDTO.AddressesDTO();
        addressesDTO.setAddress(state.getVirtualIp());
        addressesDTO.setMask(state.getMask());
        addressesDTOS.add(addressesDTO);
        interfazeDTO.setAddresses(addressesDTOS);

        List<String> dnsServers = new ArrayList<>();
        // At most one DNS server is sent, because parseDnsServers keeps only the last one.
        if (!TextUtils.isEmpty(state.getDns()))
            dnsServers.add(state.getDns());
        interfazeDTO.setDnsServers(dnsServers);

        WgSdkParamesBean.InterfazeDTO.KeyPairDTO keyPairDTO = new WgSdkParamesBean.InterfazeDTO.KeyPairDTO();
        WgSdkParamesBean.InterfazeDTO.KeyPairDTO.PrivateKeyDTO privateKeyDTO = new WgSdkParamesBean.InterfazeDTO.KeyPairDTO.PrivateKeyDTO();
        privateKeyDTO.setKey(state.getPrivateKey());
        keyPairDTO.setPrivateKey(privateKeyDTO);

        WgSdkParamesBean.InterfazeDTO.KeyPairDTO.PublicKeyDTO publicKeyDTO = new WgSdkParamesBean.InterfazeDTO.KeyPairDTO.PublicKeyDTO();
        publicKeyDTO.setKey(state.getPublicKey());
        keyPairDTO.setPublicKey(publicKeyDTO);
        interfazeDTO.setKeyPair(keyPairDTO);

        WgSdkParamesBean.InterfazeDTO.MtuDTO mtuDTO = new WgSdkParamesBean.InterfazeDTO.MtuDTO();
        mtuDTO.setValue(state.getMtu());
        interfazeDTO.setMtu(mtuDTO);

        wgSdkParamesBean.setInterfaze(interfazeDTO);

        WgSdkParamesBean.PeersDTO peersDTO = new WgSdkParamesBean.PeersDTO();
        // Shares the state's list object, so the peer gets exactly the ranges from the latest Zone
        // List line.
        peersDTO.setAllowedIps(state.getAllowedIps());
        WgSdkParamesBean.PeersDTO.EndpointDTO endpointDTO = new WgSdkParamesBean.PeersDTO.EndpointDTO();
        WgSdkParamesBean.PeersDTO.EndpointDTO.ValueDTO valueDTO = new WgSdkParamesBean.PeersDTO.EndpointDTO.ValueDTO();
        // The same selected entry as getMpSdkParamsJson, and it likewise requires wgConfig to be
        // set.
        WgConfigBean.WgDTO wgDTO = state.getWgConfig().getWg().get(state.getWgConfig().getSelectPosition());
        valueDTO.setHost(wgDTO.getIp());
        valueDTO.setPort(wgDTO.getPort());
        valueDTO.setIsResolved(true);
        WgSdkParamesBean.PeersDTO.EndpointDTO.ValueDTO.LastResolutionDTO lastResolutionDTO = new WgSdkParamesBean.PeersDTO.EndpointDTO.ValueDTO.LastResolutionDTO();
        lastResolutionDTO.setNanos(0);
        lastResolutionDTO.setSeconds(0);
        valueDTO.setLastResolution(lastResolutionDTO);
        endpointDTO.setValue(valueDTO);
        peersDTO.setEndpoint(endpointDTO);

        WgSdkParamesBean.PeersDTO.PersistentKeepaliveDTO persistentKeepaliveDTO = new WgSdkParamesBean.PeersDTO.PersistentKeepaliveDTO();
        persistentKeepaliveDTO.setValue(state.getPersistentKeepalive());
        peersDTO.setPersistentKeepalive(persistentKeepaliveDTO);

        WgSdkParamesBean.PeersDTO.PublicKeyDTO publicKeyDTO1 = new WgSdkParamesBean.PeersDTO.PublicKeyDTO();
        List<Integer> keyList = new ArrayList<>();
        try {
            // The peer key is decoded from base64 and copied as signed ints, like the local keys.
            // If the text is not a valid key, KeyFormatException is only printed and the peer key
            // list stays empty.
            Key key1 = Key.fromBase64(wgDTO.getPub_key().trim());
            for (int i = 0; i < key1.getBytes().length; i++) {
                keyList.add((int) key1.getBytes()[i]);
            }
        } catch (KeyFormatException e) {
            e.printStackTrace();
        }
        publicKeyDTO1.setKey(keyList);
        peersDTO.setPublicKey(publicKeyDTO1);

        List<WgSdkParamesBean.PeersDTO> peers = new ArrayList<>();
        peers.add(peersDTO);
        wgSdkParamesBean.setPeers(peers);

        Gson gson = new Gson();
        String json = gson.toJson(wgSdkParamesBean);
        // The JSON holds the private key, so it is not written to the log.
        TextHelpers.logConcat("getWgSdkParamesJson: \n", "(omitted, contains private key)", logTag);

        return json;
    }

    /**
     * True only when a config is set and its getNumber() is positive.
     */
    public boolean hasWgConfig() {
        return state.getWgConfig() != null && state.getWgConfig().getNumber() > 0;
    }
}
