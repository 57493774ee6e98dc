/*
 * Checks whether a host can be reached, either over TCP through NativeLib.getNetworkInfo or over
 * ICMP with the system ping or ping6 command. The ICMP path builds a JSON string holding "number"
 * and a list of ips with their rtt; "{"number":0}" or an empty string means the host was not
 * reached. getTCPPingResult and getPingResult turn such strings into a PingResult with a protocol
 * label, and getPingResult can fall back from ICMP to TCP on port 80. getIPV6Address reports the
 * first routable local address.
 */
package net.zenlevik.isecsp.util;

import android.os.Build;

import com.android.common.utils.MMLogUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.zenlevik.isecsp.bean.PingBean;
import net.zenlevik.vpn.NativeLib;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TextHelpers;
import unnamed.AppConstants;

/**
 * ping
 *
 */public class PingUtil {

    public static String TAG = "PingUtil";

    public static String getNetworkInfo(String ip, int port, int isTcp, boolean option)  {
        // Brackets are removed, so "[::1]" becomes "::1" and ping chooses ping6 because of the
        // colon. An isTcp value of 1 selects TCP; any other value selects ICMP, which ignores
        // port.
        String url = ip.replace("[","").replace("]","");
        MMLogUtils.i(AppConstants.LOG_TAG, "PingUtil ssl protocol: "+isTcp+" ,ip: "+url+" ,port: "+port);
        if (isTcp == 1) {
            // tcp
            String result = NativeLib.getNetworkInfo(url, port, 1);
            TextHelpers.logConcat("PingUtil tcp result: " , result, AppConstants.LOG_TAG);
            return result;
        } else {
            //icmp
            try {
                String result = ping(url, option);
                MMLogUtils.i(AppConstants.LOG_TAG, "PingUtil icmp result: "+result);
                return result;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Reached only when ping throws; the caller receives an empty string.
        return "";
    }

    public static String getNetworkInfo2(String ip, int port, int isTcp)  {
        // The host is passed through unchanged, brackets included, and the ICMP path never retries
        // with ping6.
        String url = ip;
        MMLogUtils.i(AppConstants.LOG_TAG, "PingUtil ssl protocol: "+isTcp+" ,ip: "+url+" ,port: "+port);
        if (isTcp == 1) {
            // tcp
            String result = NativeLib.getNetworkInfo(url, port, 1);
            TextHelpers.logConcat("PingUtil tcp result: " , result, AppConstants.LOG_TAG);
            return result;
        } else {
            //icmp
            try {
                String result = ping(url, false);
                MMLogUtils.i(AppConstants.LOG_TAG, "PingUtil icmp result: "+result);
                return result;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public static String getIPV6Address() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Returns the first address, in interface order, that is neither loopback nor
                    // link-local; nothing checks that it is IPv6. It returns null if no such
                    // address exists or the interface list cannot be read.
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        MMLogUtils.i(TAG, "getIPV6Address: "+address.getHostAddress());
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }
        return null;
    }

    //使用runtime ping
    public static String ping( String ip, boolean option) throws IOException, InterruptedException {
        StringBuffer buffer = new StringBuffer();
        Process p = null;

        Runtime runtime = Runtime.getRuntime();
        MMLogUtils.i(AppConstants.LOG_TAG, "PingUtil " + "About to ping using runtime.exec");
        // the host is passed as a single argument so it cannot add further options
        if (ip.contains(":")) {
            MMLogUtils.i(AppConstants.LOG_TAG, "PingUtil ping6 -c 1 -w 3");
            // "-c 1" sends one echo request and "-w 3" gives ping a three-second deadline.
            p = runtime.exec(new String[]{"ping6", "-c", "1", "-w", "3", ip});
        } else {
            MMLogUtils.i(AppConstants.LOG_TAG, "PingUtil ping -c 1 -w 3");
            p = runtime.exec(new String[]{"ping", "-c", "1", "-w", "3", ip});
        }

        // From API 26 the wait is capped at 5 s; on older versions it lasts until the process
        // exits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            p.waitFor(5, TimeUnit.SECONDS);
        } else {
            p.waitFor();
        }
        int status = -1;
        try{
            // If the process is still running after the timed wait, exitValue throws and status
            // stays at -1, which counts as failure.
            status = p.exitValue();
        } catch (Exception e) {
            MMLogUtils.i(AppConstants.LOG_TAG, "PingUtil exception(1): "+e);
        }
        // With option set, any nonzero status retries with ping6, even for a host without a colon.
        if (status!= 0 && option) {
            MMLogUtils.i(AppConstants.LOG_TAG, "PingUtil ping6 -c 1 -w 3, isVSite = true");
            p.destroy();
            p = runtime.exec(new String[]{"ping6", "-c", "1", "-w", "3", ip});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                p.waitFor(5, TimeUnit.SECONDS);
            } else {
                p.waitFor();
            }
            try{
                status = p.exitValue();
            } catch (Exception e) {
                MMLogUtils.i(AppConstants.LOG_TAG, "PingUtil exception(2): "+e);
            }
        }
        if (status == 0) {
            InputStreamReader r = new InputStreamReader(p.getInputStream());
            BufferedReader returnData = new BufferedReader(r);
            String line = "";
            try {
                while ((line = returnData.readLine()) != null) {
                    buffer.append(line+"\n");
                }
            } finally {
                returnData.close();
                p.destroy();
            }
            String result = buffer.toString();
           String[] resultStrArr = result.split(" ");
            MMLogUtils.i(AppConstants.LOG_TAG, "PingUtil ping result: "+result);
            // For a first line of the form "PING name (address) ...", ipStr becomes the name
            // followed by a space, the text before the first "(".
            result = result.replace("PING ","");
            String[] datas= result.split("\\(");

            String ipStr = datas[0];
            TextHelpers.logConcat("PingUtil ping result ip: " , ipStr, AppConstants.LOG_TAG);
            String ttl = "";
            for (int i=0; i<resultStrArr.length;i++) {
                // Takes the first token containing "time=", so "time=12.3" gives "12.3". The
                // variable holds round-trip time, not TTL. If no such token exists, parseFloat("")
                // throws NumberFormatException out of ping.
                if (resultStrArr[i].contains("time=")) {
                    ttl = resultStrArr[i].split("=")[1];
                    break;
                }
            }
            MMLogUtils.i(AppConstants.LOG_TAG, "PingUtil ping result ttl: "+ttl);

            PingBean pingbean = new PingBean();
            pingbean.setNumber(1);
            List<PingBean.IpsDTO> data = new ArrayList<>();
            PingBean.IpsDTO ipsDTO = new PingBean.IpsDTO();
            ipsDTO.setIp(ipStr);
            float rrt = Float.parseFloat(ttl);
            // The cast truncates, so 12.3 ms is stored as 12.
            ipsDTO.setRtt((int) rrt);
            data.add(ipsDTO);
            pingbean.setIps(data);
            String networkResult = new Gson().toJson(pingbean);
            return networkResult;
        } else {
            p.destroy();
            // Failure JSON has number 0 and no ips.
            return "{\"number\":0}";
        }

    }

    //使用runtime ping
    public static String ping2( String ip, boolean option)  {
        try {
            return ping(ip, option);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // IOException or InterruptedException turn into an empty string instead of reaching the
        // caller.
        return "";
    }

    public static PingResult getTCPPingResult(String host, int port, int tcp, boolean option) {
            // This default result, with number 0, no ips and protocol "TCP", is what reports
            // failure.
            PingUtil.PingResult pingResult = new PingUtil.PingResult();

            pingResult.protocol = "TCP";

            // tcp is passed as the isTcp flag, so any value other than 1 performs an ICMP ping
            // even though the result is labelled TCP.
            String tcpPing = PingUtil.getNetworkInfo(host, port, tcp ,option);
        try {
            // Unparseable JSON only prints a stack trace and falls through to fromJson2 with the
            // same string.
            if (tcpPing.isEmpty() || new JSONObject(tcpPing).getInt("number") <= 0) {
                return pingResult;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PingResult fromJson = (PingResult) TextHelpers.fromJson2(tcpPing, PingResult.class);
            fromJson.protocol = "TCP";

            return fromJson;
    }

    public static PingResult getPingResult(String host, boolean tcp, boolean option) {
            boolean icmpPing = true;
            PingUtil.PingResult pingResult = new PingUtil.PingResult();

            // ICMP always runs first; TCP on port 80 is tried only when tcp is true and ICMP gave
            // an empty string or number <= 0.
            String icmpPingStr = PingUtil.ping2(host, option);
        try {
            if (tcp) {
                if (icmpPingStr.isEmpty() || new JSONObject(icmpPingStr).getInt("number") <= 0) {
                    //ICMP ping失败，尝试 TCP ping
                    icmpPingStr = PingUtil.getNetworkInfo(host, 80, 1, option);
                    icmpPing = false;
                    // The label is set before the check, so a failed TCP fallback returns a
                    // default result marked TCP.
                    pingResult.protocol = "TCP";
                    if (icmpPingStr.isEmpty() || new JSONObject(icmpPingStr).getInt("number") <= 0) {
                        return pingResult;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With tcp false, a failed ICMP string is still parsed here and labelled ICMP.
        PingResult fromJson = (PingResult) TextHelpers.fromJson2(icmpPingStr, PingResult.class);
            fromJson.protocol = icmpPing ? "ICMP" : "TCP";
            return fromJson;
    }



    /**
     * Result read from the ping JSON: number is the count of replies, ips holds one IP per reply
     * and protocol names the method used. Defaults are 0, an empty list and "ICMP".
     */
    public static class PingResult  {
        public int number = 0;
        public List<IP> ips = new ArrayList<>();
        public String protocol = "ICMP";

        public List<IP> getIps() {
            return ips;
        }

        public int getNumber() {
            return number;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setIps(List<IP> ips) {
            this.ips = ips;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        @Override
        public String toString() {
            return "{" +
                    "number=" + number +
                    ", ips=" + ips +
                    ", protocol='" + protocol + '\'' +
                    '}';
        }
    }

    public static class IP {
        public String ip = "";

        /**
         * An rtt of -1 is the default when no round-trip time has been set.
         */
        public int rtt = -1;

        public String getIp() {
            return ip;
        }

        public int getRtt() {
            return rtt;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setRtt(int rtt) {
            this.rtt = rtt;
        }

        @Override
        public String toString() {
            // Produces text such as {ip='h', rtt=12}.
            StringBuilder xbuf = TextHelpers.newBuilder("");

            xbuf.append("{ip='").append(ip).append('\'').append(", rtt=").append(rtt).append('}');
            return xbuf.toString();
        }
    }
}
