/*
 * Starts and stops a VPN in two stages behind a lazily created singleton. startVpn first calls
 * NativeLib.wireGuardStart with START_ACTION and the params JSON from VpnParamsPreparer. Only a
 * zero result leads on to building a WireGuard Config from a second JSON, pointing its first peer
 * at the selected server, and bringing a new tunnel UP through the app's VPN backend. stopVpn
 * reverses this with STOP_ACTION and DOWN, reusing the params, config and tunnel stored by
 * startVpn.
 */
package unnamed;

import android.text.TextUtils;

import com.android.common.utils.MMLogUtils;
import com.google.gson.Gson;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;
import com.wireguard.config.InetEndpoint;

import java.util.Optional;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.wg.bean.WgConfigBean;
import net.zenlevik.vpn.NativeLib;

public class WireguardVpnController {
    private String logTag = "WireguardStartVpnController";
    private String mpSdkParams = null;

    private Config wgConfig;
    private WgTunnel wgTunnel;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WireguardVpnController instance;

    // 定义启动标志flag
    public static final int START_ACTION = 1;

    // 定义停止标志flag
    public static final int STOP_ACTION = 2;

    // 获取单例
    public static WireguardVpnController getInstance() {
        if (instance == null) {
            synchronized (WireguardVpnController.class) {
                if (instance == null) {
                    instance = new WireguardVpnController();
                }
            }
        }
        return instance;
    }

    /**
     * startVpn
     *
     * @return int
     */
    public int startVpn() {
        // 1、start mp sdk
        try {
            MMLogUtils.i(logTag, "WireguardStartVpnController, start getMpSdkParamesJson.");
            // Stored in a field rather than a local, because stopVpn passes the same string back
            // to the native side.
            mpSdkParams = VpnParamsPreparer.getInstance().getMpSdkParamsJson();
            MMLogUtils.i(logTag, "WireguardStartVpnController, getMpSdkParamesJson: "+ mpSdkParams);

            // A zero return counts as success; any other value skips the tunnel stage.
            int ret = NativeLib.wireGuardStart(START_ACTION, mpSdkParams);
            MMLogUtils.i(logTag, "wgStartVpn: connect mp sdk, result: "+ ret);
            
            if (ret == 0) {
                String wgSdkParams = VpnParamsPreparer.getInstance().getWgSdkParamsJson();
                Gson gson = new Gson();
                wgConfig = gson.fromJson(wgSdkParams, Config.class);
                WgConfigBean.WgDTO wgDto = VpnParamsPreparer.getInstance().getState().getWgConfig().getWg()
                        .get(VpnParamsPreparer.getInstance().getState().getWgConfig().getSelectPosition());
                // Replaces the endpoint on the first peer only, using the ip and port of the wg
                // entry at the selected position.
                InetEndpoint inetEndpoint = new InetEndpoint(wgDto.getIp(), true, wgDto.getPort());
                wgConfig.getPeers().get(0).setEndpoint(Optional.of(inetEndpoint));

                try {
                    wgTunnel = new WgTunnel();
                    // 添加searchDomain
                    if(VpnParamsPreparer.searchDomains != null && VpnParamsPreparer.searchDomains.size() > 0) {
                        MMLogUtils.i(logTag, "wg connect add search domains : " + new Gson().toJson(VpnParamsPreparer.searchDomains));
                        ArrayMobileApp.getVpnBackend().addSeacherDomain(VpnParamsPreparer.searchDomains);
                    }
                    // Exceptions here are caught on their own, so a failed tunnel still reaches
                    // getFd below, as does a non-zero native result.
                    Tunnel.State setState = ArrayMobileApp.getVpnBackend().setState(wgTunnel, Tunnel.State.UP, wgConfig);
                    WgStatusReporter.getInstance().updateTunnel(wgConfig, wgTunnel);
                    MMLogUtils.i(logTag, "wgStartVpn: wg sdk connect, result: "+ setState);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result comes from getFd() no matter which stage failed above.
        return ArrayMobileApp.getVpnBackend().getFd();
    }

    /**
     * stopVpn
     */
    public void stopVpn() {
        // TextUtils.isEmpty is true for both null and "", so this returns early until startVpn has
        // stored a non-empty params string.
        if (TextUtils.isEmpty(mpSdkParams)) {
            return;
        }

        try {
            // 1、stop mp sdk
            int ret = NativeLib.wireGuardStart(STOP_ACTION, mpSdkParams);
            MMLogUtils.i(logTag, "wgStartVpn: disconnect mp sdk, result: "+ ret);
            // DOWN is requested only when the native stop returns 0, using the wgTunnel and
            // wgConfig kept from the last start.
            if (ret == 0) {
                try {
                    Tunnel.State setState = ArrayMobileApp.getVpnBackend().setState(wgTunnel, Tunnel.State.DOWN, wgConfig);
                    MMLogUtils.i(logTag, "wgStartVpn: wg sdk disconnect, result: "+ setState);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
