package net.zenlevik.isecsp.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.common.utils.MMLogUtils;

import net.zenlevik.isecsp.bean.SpaInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import unnamed.AppConstants;
import unnamed.VpnManager;

/**
 * Picks the fastest gateway of a ";"-separated address list by a TCP connect to each one.
 */
public class LinkOptimizationUtil {

    public static final int MSG_BEST_IP = 3360;
    private static final int CONNECT_TIMEOUT = 3000;

    /** [0] the list that was probed last, [1] the address chosen for it. */
    public static String[] lastBestIP = {"", ""};

    /**
     * Probes every address on a pool thread, then posts what=3360, arg1=showDialog and a JSON
     * object {protocol (best address), ip, rtt, result (one line per address), tag}. With SPA
     * settings that are switched on, each address is knocked before it is probed.
     */
    public static void getBestIP(Activity activity, final String list, final Handler handler, final int tag,
                                 final int showDialog, final SpaInfoBean spaInfo) {
        DialogUtil.getInstence().showProgressDlg(activity, "");
        ThreadPool.go(new Runnable() {
            @Override
            public void run() {
                String best = "";
                String bestHost = "";
                long bestRtt = -1;
                StringBuilder result = new StringBuilder();
                for (String entry : list.split(";")) {
                    String address = entry.trim();
                    if (address.isEmpty()) {
                        continue;
                    }
                    String host = hostOf(address);
                    int port = portOf(address);
                    if (spaInfo != null && spaInfo.isStartSPA()) {
                        SpaUtil.startSpa(spaInfo.getSpa_user_name(), spaInfo.getSpa_user_pass(),
                                VpnManager.getInstance().getDeviceId(), spaInfo.getSpa_port(), port, host, host,
                                spaInfo.getShare_pass(), spaInfo.getSpa_timeout(), spaInfo.getSpa_try_number());
                    }
                    long rtt = connectTime(host.replace("[", "").replace("]", ""), port);
                    result.append(address).append(' ').append(rtt < 0 ? "timeout" : rtt + "ms").append('\n');
                    // The first address stands until one answers faster.
                    if (best.isEmpty() || (rtt >= 0 && (bestRtt < 0 || rtt < bestRtt))) {
                        best = address;
                        bestHost = host;
                        bestRtt = rtt;
                    }
                }
                lastBestIP[0] = list;
                lastBestIP[1] = best;
                MMLogUtils.i(AppConstants.LOG_TAG, "getBestIP: " + best + ", rtt: " + bestRtt);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("protocol", best);
                    obj.put("ip", bestHost);
                    obj.put("rtt", String.valueOf(bestRtt));
                    obj.put("result", result.toString().trim());
                    obj.put("tag", tag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain(handler, MSG_BEST_IP, showDialog, 0, obj);
                handler.sendMessage(msg);
            }
        });
    }

    /** "[v6]:port" → "[v6]", "host:port" → "host", a bare IPv6 address or host stays whole. */
    private static String hostOf(String address) {
        if (address.startsWith("[")) {
            return address.contains("]") ? address.substring(0, address.indexOf(']') + 1) : address;
        }
        int c = address.lastIndexOf(':');
        return c > 0 && address.indexOf(':') == c ? address.substring(0, c) : address;
    }

    private static int portOf(String address) {
        String host = hostOf(address);
        if (address.length() > host.length() + 1 && address.charAt(host.length()) == ':') {
            try {
                return Integer.parseInt(address.substring(host.length() + 1));
            } catch (NumberFormatException e) {
                return 443;
            }
        }
        return 443;
    }

    /** Milliseconds a TCP connect takes, or -1 when it fails. */
    private static long connectTime(String host, int port) {
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            return System.currentTimeMillis() - start;
        } catch (IOException | IllegalArgumentException e) {
            return -1;
        }
    }
}
