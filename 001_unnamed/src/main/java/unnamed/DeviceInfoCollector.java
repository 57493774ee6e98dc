/*
 * Gathers a fixed set of device facts into a string map once, during construction, and lets
 * callers read or add entries by key afterward. The constructor records the OS version, the local
 * time as HHmm, the active network type, the Wi-Fi SSID, a device id from VpnManager, the
 * manufacturer and a root verdict. The root verdict comes from RootChecker, which inspects build
 * tags, known file paths and installed packages, and reads the output of shell commands run
 * through CommandRunner. Both helpers are inner classes, so each instance belongs to a collector
 * instance.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.zenlevik.isecsp.util.StringUtils;

public class DeviceInfoCollector
{

    /**
     * Kept only so getContext can return it; collectInfo works from the constructor argument, not
     * from this field.
     */
    private Context context;

    private static final String OS_ANDROID = "Android";
    private static final String UNKNOWN = "unknown";
    private static final String WIFI = "WiFi";
    private static final String CELL = "Cell";
    private static final String WIMAX = "Wimax";

    public Context getContext()
    {
        return this.context;
    }

    /**
     * Keyed by the short names written in collectInfo; values are snapshots taken at construction,
     * and putInfo can add or replace any entry.
     */
    private Map<String, String> info = new HashMap<String, String>();

    public DeviceInfoCollector(Context context)
    {
        this.context = context;
        // Collection runs synchronously here, including shell commands whose output is read to the
        // end, so constructing a collector blocks the calling thread until every check it reaches
        // has finished.
        collectInfo(context);
    }

    /**
     * Builds "Android" followed by the first two dot-separated parts of the release string, for
     * example "8.1.0" gives "Android8.1"; a release with a single part, such as "11", gives
     * "Android11." with the dot left after it.
     */
    private String getOsVersion()
    {
        String osver = Build.VERSION.RELEASE;
        StringTokenizer tokenizer = new StringTokenizer(osver, ".");
        StringBuilder  osVersion = new StringBuilder(OS_ANDROID);

        // Only the major and minor parts are kept, joined by "."
        for (int i=0; tokenizer.hasMoreTokens() && i!=2; ++i)
        {
            osVersion.append(tokenizer.nextToken());
            if (i != 1)
            {
                osVersion.append(".");
            }
        }

        return osVersion.toString();
    }

    private String getNetworkType(Context context)
    {
        // Returns "unknown" both when no network is active and when the active type is none of
        // WiFi, mobile or WiMAX.
        ConnectivityManager cm = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null)
        {
            return UNKNOWN;
        }

        int type = ni.getType();
        if (type == ConnectivityManager.TYPE_WIFI)
        {
            return WIFI;
        }

        if (type == ConnectivityManager.TYPE_MOBILE)
        {
            return CELL;
        }

        if (type == ConnectivityManager.TYPE_WIMAX)
        {
            return WIMAX;
        }

        return UNKNOWN;
    }

    /**
     * Returns "unknown" only when the Wi-Fi service is unavailable; an empty or null SSID from the
     * platform is passed through unchanged.
     */
    private String getWifiSsid(Context context)
    {
        // Detect WiFi SSID
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null)
        {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();

            if (StringUtils.isEmpty(ssid))
            {
                return ssid;
            }

            // The platform reports a named SSID wrapped in double quotes, so "\"Office\"" is
            // returned as Office; an unquoted value is returned as is.
            if (ssid.startsWith("\"") && ssid.endsWith("\""))
            {
                return ssid.substring(1, ssid.length() - 1);
            }

            return ssid;
        }

        return UNKNOWN;
    }

    private void collectInfo(Context context)
    {
        info.put("ostype", OS_ANDROID);
        info.put("osver", getOsVersion());
        // Hours in 24-hour form and minutes with no separator, so 2:05 in the afternoon is stored
        // as "1405".
        info.put("timeofday", new SimpleDateFormat("HHmm").format(new Date()));
        info.put("networktype", getNetworkType(context));
        info.put("wifissid", getWifiSsid(context));
        AccountStore.getInstance();
        info.put("devidstate", VpnManager.getInstance().getDeviceId());
        info.put("manufacturer", Build.MANUFACTURER);

        RootChecker rootChecker = new RootChecker();
        // The root verdict is stored as the text "true" or "false", never null, because isRooted
        // returns a primitive boolean.
        Boolean isRooted = rootChecker.isRooted(context);
        info.put("jailbroken", isRooted ? "true" : "false");
    }

    /**
     * Asking for "devidstate" throws even though collectInfo stores that key; any other name
     * missing from the map yields null.
     */
    public String getInfo(String name)
    {
        if ("devidstate".equals(name)) {
            throw new RuntimeException("temp don't support the deviceIdState");
        }
        return info.get(name);
    }

    public void putInfo(String userInfoName, String userInfoValue)
    {
        info.put(userInfoName, userInfoValue);
    }

    /*
     * Helper classes to check root status
     */
    public class CommandRunner
    {
        /**
         * Runs a command given as program plus arguments and returns its standard output as one
         * entry per line. Returns null when the process cannot be started, and an empty list when
         * it starts but prints nothing.
         */
        public ArrayList<String> runCommand(String[] commandToExecute)
        {
            ArrayList<String> resultSet = new ArrayList<String>();

            String result;
            Process process;

            try
            {
                // Run the command
                process = Runtime.getRuntime().exec(commandToExecute);
            }
            catch (Exception e)
            {
                // Returning null here lets callers tell a launch failure apart from a command that
                // ran with no output.
                return null;
            }

            // Get the command output
            BufferedWriter stdin = new BufferedWriter( new OutputStreamWriter(process.getOutputStream()));
            BufferedReader stdout = new BufferedReader(new InputStreamReader(process.getInputStream()));

            try
            {
                // readLine blocks until a line arrives or the process closes its output, so the
                // loop ends only when the command exits or the stream fails.
                for (result=stdout.readLine(); result!=null; result=stdout.readLine())
                {
                    resultSet.add(result);
                }
            }
            catch (Exception e)
            {
                // Lines read before a failure stay in the list, so callers may receive partial
                // output rather than an error.
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    stdin.close();
                }
                catch (Exception e)
                {
                }
                try
                {
                    stdout.close();
                }
                catch (Exception e)
                {
                }
                // The process is destroyed only after both streams are closed, whether or not
                // reading succeeded.
                process.destroy();
            }

            return resultSet;
        }
    }

    /*
     * Checks whether the device appears to be rooted.
     */
    public class RootChecker
    {
        // Private method to check the package name and activity

        private boolean checkPackageActivity(String[] packageActivityPair, Context context)
        {
            boolean hasPackage = false;

            // The pair holds a package name first and an activity-name fragment second; the method
            // is true when that package exists and any of its activity names contains the
            // fragment. A lookup failure is printed and treated as no match.
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = null;
            try
            {
                pi = pm.getPackageInfo(packageActivityPair[0], PackageManager.GET_ACTIVITIES);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (pi == null)
            {
                return false;
            }

            ActivityInfo[] appActivities = pi.activities;
            int numActivities = pi.activities.length;

            for (int i =0; i < numActivities; i++)
            {
                if(appActivities[i].name.contains(packageActivityPair[1]))
                {
                    hasPackage = true;
                    break;
                }
            }

            return hasPackage;
        }

        // Private method that uses normal Android application framework to scan for a package
        private boolean isPackageInstalled(String packagename, Context context)
        {
            PackageManager pm = context.getPackageManager();

            try
            {
                // Only whether the lookup succeeds matters; the returned info is discarded, and a
                // missing package is reported through NameNotFoundException.
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                return true;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                return false;
            }
        }

        /**
         * Runs "pm list packages" and matches the given text as a substring of each output line,
         * so any package whose line merely contains it counts as a match.
         */
        private boolean checkPackageList(String packageType)
        {
            boolean applicationExists = false;
            String[] cmdArray = new String[] {"pm", "list", "packages"};

            ArrayList<String> packageList = new CommandRunner().runCommand(cmdArray);
            for (String s : packageList)
            {
                if (s.contains(packageType))
                {
                    applicationExists = true;
                    break;
                }
            }
            return applicationExists;
        }

        /*
         * Public checker methods
         */

        public boolean hasTestKeys()
        {
            /*
             * Resulting string should be "release-keys" if not rooted.
             * Otherwise should be "test-keys".
             */
            String releaseTags = Build.TAGS;
            // A null tag string counts as not rooted instead of failing.
            if (releaseTags != null && releaseTags.contains("test-keys"))
            {
                return true;
            }

            return false;
        }

        public boolean hasSuBinaryInPath()
        {
            boolean rooted = false;
            List<String[]> commands = new ArrayList<String[]>();
            // The first command asks for the path of su, the second runs busybox; either one
            // printing any line makes the check true, and evaluation stops at the first hit.
            commands.add(new String[] {"/system/xbin/which","su"});
            commands.add(new String[] {"busybox","df"});

            for (String[] commandArray : commands)
            {
                // Counts as a hit when the command starts and prints some output, whatever its
                // exit status.
                ArrayList<String> output = new CommandRunner().runCommand(commandArray);
                if (output != null && !output.isEmpty())
                {
                    rooted = true;
                    break;
                }
            }

            return rooted;
        }

        public boolean hasSuperUserApp(Context context)
        {
            boolean applicationExists = false;

            List<String> superUserAppList = new ArrayList<String>();
            // Each name is looked up through the package manager, and the first installed one ends
            // the search.
            superUserAppList.add("eu.chainfire.supersu");
            superUserAppList.add("com.noshufou.android.su");
            superUserAppList.add("com.thirdparty.superuser");
            superUserAppList.add("com.koushikdutta.superuser");
            superUserAppList.add("com.zachspong.temprootremovejb");
            superUserAppList.add("com.ramdroid.appquarantine");

            for (String packageName : superUserAppList)
            {
                if (isPackageInstalled(packageName, context))
                {
                    applicationExists = true;
                    break;
                }
            }

            return applicationExists;
        }

        public boolean hasSuFile()
        {
            boolean applicationExists = false;

            List<String> suBinaryList = new ArrayList<String>();
            suBinaryList.add("/system/app/Superuser.apk");
            suBinaryList.add("/system/bin/su");
            suBinaryList.add("/system/xbin/su");
            suBinaryList.add("/sbin/su");
            suBinaryList.add("/system/su");
            suBinaryList.add("/system/bin/.ext/.su");
            suBinaryList.add("/system/usr/we-need-root/su-backup");
            suBinaryList.add("/system/xbin/mu");

            // Existence of any one of these paths is enough; the file is not opened or checked for
            // type.
            for (String suPath : suBinaryList)
            {
                if (new File(suPath).exists())
                {
                    applicationExists = true;
                    break;
                }
            }

            return applicationExists;
        }

        /**
         * True as soon as any listed directory reports as writable to this process, checked in
         * list order.
         */
        public boolean isWritableSystemPath()
        {
            boolean isAccessible = false;

            List<String> pathList = new ArrayList<String>();
            pathList.add("/");
            pathList.add("/data");
            pathList.add("/system");
            pathList.add("/system/bin");
            pathList.add("/system/sbin");
            pathList.add("/system/xbin");
            pathList.add("/vendor/bin");
            pathList.add("/sys");
            pathList.add("/sbin");
            pathList.add("/etc");
            pathList.add("/proc");
            pathList.add("/dev");

            for (String pathName : pathList)
            {
                if (new File(pathName).canWrite())
                {
                    isAccessible = true;
                    break;
                }
            }

            return isAccessible;
        }

        /**
         * Readability of /data by this process is the sole test here.
         */
        public boolean canReadData()
        {
            boolean canRead = false;

            List<String> pathList = new ArrayList<String>();
            pathList.add("/data");

            for (String pathName : pathList)
            {
                if (new File(pathName).canRead())
                {
                    canRead = true;
                    break;
                }
            }

            return canRead;
        }

        /**
         * Delegates to the shell package listing, so a launch failure there affects this check.
         */
        public boolean hasChainfire()
        {
            boolean applicationExists = false;

            List<String> appPathList = new ArrayList<String>();
            appPathList.add("chainfire");

            for (String appName : appPathList)
            {
                if (checkPackageList(appName))
                {
                    applicationExists = true;
                    break;
                }
            }

            return applicationExists;
        }

        public boolean hasCyanogenSu(Context context)
        {
            boolean applicationExists = false;

            List<String[]> appPathList = new ArrayList<String[]>();
            // Looks for an activity in the settings package whose name contains this fragment.
            String[] cyanogenModSu = new String[] {"com.android.settings","cyanogenmod.superuser"};
            appPathList.add(cyanogenModSu);

            for (String[] appNamePair : appPathList)
            {
                if (checkPackageActivity(appNamePair, context))
                {
                    applicationExists = true;
                    break;
                }
            }

            return applicationExists;
        }

        public boolean isRooted(Context context)
        {
            // Evaluation stops at the first true check, so the slower process launches and package
            // queries run only when the cheaper checks before them return false.
            return hasTestKeys()
                || hasSuBinaryInPath()
                || hasSuperUserApp(context)
                || hasSuFile()
                || canReadData()
                || isWritableSystemPath()
                || hasChainfire()
                || hasCyanogenSu(context);
        }
    }

}
