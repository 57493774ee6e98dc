package com.melterio.environment.check.env;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.gson.Gson;
import com.melterio.environment.check.bean.EnvCheckBean;
import com.melterio.environment.check.bean.EnvCheckConfigBean;
import com.melterio.environment.check.bean.EnvCheckResultBean;
import com.melterio.environment.check.bean.NetTestResultBean;
import com.melterio.environment.check.utils.GetHostNameUtil;
import com.melterio.environment.check.utils.GetInternetUtil;
import com.melterio.environment.check.utils.GetIpUtil;
import com.melterio.environment.check.utils.GetMacUtil;
import com.melterio.environment.check.utils.SetCertTypeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 环境检测：按配置逐项检测，结果写入 EnvCheckResultBean。
 * 状态类结果 "1" 表示存在/开启/可连通，"0" 表示不存在/关闭；未检测的项保持 -1。
 * 检测页面（AutoEnvCheckActivity / EnvironmentalCheckActivity）与无界面检测共用这里。
 */
public class LoopCheckUtil {

    /** 无界面检测全部配置项，返回上报给网关的结果串。login 传给设备证书回调。 */
    public static String loopCheck(EnvCheckConfigBean config, Context context, int login) {
        return check(config, context, login, items(config)).getResultStr();
    }

    /** 配置中开启的检测项，默认全部选中。 */
    static List<EnvCheckBean> items(EnvCheckConfigBean c) {
        List<EnvCheckBean> list = new ArrayList<>();
        addIf(list, c.isCheckip(), "IP address", "ip");
        addIf(list, c.isCheckmac(), "MAC address", "mac");
        addIf(list, c.isCheckhostname(), "Device name", "hostname");
        addIf(list, c.isCheckOSversion(), "OS version", "os");
        addIf(list, c.isHotspot(), "Hotspot", "hotspot");
        addIf(list, c.isBluetooth(), "Bluetooth", "bluetooth");
        addIf(list, c.isSoftblacklist(), "Blacklisted apps", "blacklist");
        addIf(list, c.isSoftredlist(), "Required apps", "redlist");
        addIf(list, c.isScreenrecordingsoft(), "Screen recording apps", "recording");
        addIf(list, c.isRemotesoft(), "Remote control apps", "remote");
        addIf(list, c.getInternetconnection() != null && c.getInternetconnection().isEnable(), "Internet connection", "internet");
        addIf(list, c.getNetworkdiagnostics() != null && c.getNetworkdiagnostics().isEnable(), "Network diagnostics", "network");
        addIf(list, c.isEquipmentcertificate() && c.getEquipmentcertinfo() != null, "Device certificate", "cert");
        return list;
    }

    private static void addIf(List<EnvCheckBean> list, boolean enabled, String name, String type) {
        if (enabled) {
            list.add(new EnvCheckBean(name, true, type));
        }
    }

    /** 检测 rows 中选中的项，并设置每项是否通过。 */
    static EnvCheckResultBean check(EnvCheckConfigBean c, Context context, int login, List<EnvCheckBean> rows) {
        EnvCheckResultBean r = new EnvCheckResultBean();
        for (EnvCheckBean row : rows) {
            if (!row.isChecked()) {
                continue;
            }
            String names;
            switch (row.getType()) {
                case "ip":
                    r.setIp(GetIpUtil.getInstance().getIp(context));
                    row.setSucces(!r.getIp().isEmpty());
                    break;
                case "mac":
                    r.setMac(GetMacUtil.getInstance().getNewMac());
                    break;
                case "hostname":
                    r.setHostname(GetHostNameUtil.getInstance().getHostName());
                    break;
                case "os":
                    r.setOSversion("Android " + Build.VERSION.RELEASE);
                    break;
                case "hotspot":
                    r.setHotspot(isHotspotOn(context) ? "1" : "0");
                    row.setSucces("0".equals(r.getHotspot()));
                    break;
                case "bluetooth":
                    r.setBluetooth(isBluetoothOn() ? "1" : "0");
                    row.setSucces("0".equals(r.getBluetooth()));
                    break;
                case "blacklist":
                    names = installed(context, packages(c.getSoftblacklistdetail()), true);
                    r.setSoftBlacklistDetail(names.isEmpty() ? "0" : "1");
                    r.setSoftBlacklistDetailName(names);
                    row.setSucces(names.isEmpty());
                    break;
                case "redlist":
                    // 白名单软件：列出未安装的软件，全部安装为 "1"
                    names = installed(context, packages(c.getSoftredlistdetail()), false);
                    r.setSoftRedlistDetail(names.isEmpty() ? "1" : "0");
                    r.setSoftRedlistDetailName(names);
                    row.setSucces(names.isEmpty());
                    break;
                case "recording":
                    List<String> pkgs = new ArrayList<>();
                    if (c.getScreenrecordingsoftdetail() != null) {
                        for (EnvCheckConfigBean.ScreenrecordingsoftdetailDTO d : c.getScreenrecordingsoftdetail()) {
                            pkgs.add(d.getPackagename());
                        }
                    }
                    names = installed(context, pkgs, true);
                    r.setScreenRecordingSoft(names.isEmpty() ? "0" : "1");
                    r.setScreenRecordingSoftName(names);
                    row.setSucces(names.isEmpty());
                    break;
                case "remote":
                    names = installed(context, packages(c.getRemotesoftdetail()), true);
                    r.setRemotesoft(names.isEmpty() ? "0" : "1");
                    row.setSucces(names.isEmpty());
                    break;
                case "internet":
                    r.setInternetconnection(reachable(c.getInternetconnection()) ? "1" : "0");
                    row.setSucces("1".equals(r.getInternetconnection()));
                    break;
                case "network":
                    r.setNetworkdiagnostics(reachable(c.getNetworkdiagnostics()) ? "1" : "0");
                    row.setSucces("1".equals(r.getNetworkdiagnostics()));
                    break;
                case "cert":
                    int type = -1;
                    if (SetCertTypeCallback.callback != null) {
                        EnvCheckConfigBean.EquipmentcertinfoBean info = c.getEquipmentcertinfo();
                        type = SetCertTypeCallback.callback.getCertType(info.getServer(), info.getCertType(), login);
                    }
                    r.setEquipmentcertificate(String.valueOf(type));
                    row.setSucces(type > 0);
                    break;
                default:
                    break;
            }
        }
        return r;
    }

    private static List<String> packages(List<EnvCheckConfigBean.SoftlistdetailDTO> details) {
        List<String> list = new ArrayList<>();
        if (details != null) {
            for (EnvCheckConfigBean.SoftlistdetailDTO d : details) {
                list.add(d.getPackagename());
            }
        }
        return list;
    }

    /** 返回安装状态等于 wanted 的包名，以逗号分隔。 */
    private static String installed(Context context, List<String> packages, boolean wanted) {
        StringBuilder sb = new StringBuilder();
        PackageManager pm = context.getPackageManager();
        for (String pkg : packages) {
            boolean isInstalled;
            try {
                pm.getPackageInfo(pkg, 0);
                isInstalled = true;
            } catch (Exception e) {
                isInstalled = false;
            }
            if (isInstalled == wanted) {
                sb.append(sb.length() > 0 ? "," : "").append(pkg);
            }
        }
        return sb.toString();
    }

    /** 任一目标探测有 rtt > 0 的地址即为可连通。 */
    private static boolean reachable(EnvCheckConfigBean.InternetconnectionDTO dto) {
        if (GetInternetUtil.callback == null) {
            return false;
        }
        for (EnvCheckConfigBean.InternetconnectionDTO.DetailsDTO d : dto.getDetails()) {
            try {
                NetTestResultBean res = new Gson().fromJson(GetInternetUtil.callback.isConnected(d), NetTestResultBean.class);
                if (res != null && res.getNumber() > 0 && res.getIps() != null) {
                    for (NetTestResultBean.IpsDTO ip : res.getIps()) {
                        if (ip.getRtt() > 0) {
                            return true;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    private static boolean isHotspotOn(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wm);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isBluetoothOn() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        } catch (Exception e) {
            return false;
        }
    }
}
