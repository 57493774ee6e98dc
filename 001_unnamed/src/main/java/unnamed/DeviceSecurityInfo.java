/*
 * Records a device's security state into a DeviceInfoCollector as soon as it is constructed:
 * whether a screen lock is set, whether installs from unknown sources are allowed, and the list of
 * installed apps, which goes into a static list shared by every instance. Later calls answer
 * lookups against that data: hasApp matches part of an app label, and getParameter reads from the
 * collector, or from RuleEngine.valueMap for the single key "param". The object also carries a
 * lazily created group list, an Evaluator and an integer state that steps 0, 1, 2. runAsRoot is a
 * standalone static helper that pipes one command into an su shell.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.zenlevik.isecsp.util.AndroidCompatibleMethods;

public class DeviceSecurityInfo
{
	private DeviceInfoCollector deviceInfo;
	public class AppInfo2
	{
		public String appName = "";
		public String packageName = "";
		public String versionName = "";
		public int versionCode = 0;
	}
	private int state;
	private List<String> groups;
	private Evaluator ruleTrigger;
	/**
	 * Static, so each constructor call replaces it and every instance's findApp sees the list
	 * loaded last.
	 */
	private static List<AppInfo2> installedApps;
	public static final String AdminsGroupName = "admins";
	public static final int AdminsGroupId = 0;
	public static final String OpsGroupName = "ops";
	public static final int OpsGroupId = 1;
	public DeviceSecurityInfo(DeviceInfoCollector deviceInfo)
	{
		this.deviceInfo = deviceInfo;
		// The collector must be assigned first, because reportDeviceState writes into it.
		reportDeviceState(deviceInfo.getContext());
	}

	private String findApp(String appName)
	{
		String result = null;
		// An unloaded or empty list gives null, so hasApp reports false.
		if (installedApps == null || installedApps.size() == 0)
		{
			return result;
		}
		for (int i = 0; i < installedApps.size(); i++)
		{
			// A null search text skips every entry, so the result stays null.
			if (appName == null)
			{
				continue;
			}
			// Returns the full label of the first match in package manager order; a search for
			// "Mail" matches a label "Gmail" and returns "Gmail".
			if (installedApps.get(i).appName.contains(appName))
			{
				result = installedApps.get(i).appName;
				break;
			}
		}
		return result;
	}

	private void reportDeviceState(Context context)
	{
		//passcode
		boolean passcodeon = AndroidCompatibleMethods.isDeviceSecured(context);
		// Written as "On"/"Off", while nonsignedapps uses "true"/"false"; rules reading these keys
		// must compare against those exact strings.
		deviceInfo.putInfo("passcodeon", passcodeon ? "On" : "Off");
		//non-market apps
		int enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
		// A missing setting reads as 0 (off); any positive value counts as allowed.
		boolean nonsigned = (enabled > 0);
		setProperty("nonsignedapps", nonsigned ? "true" : "false");
		installedApps = loadInstalledApps(deviceInfo.getContext());
	}

	public static boolean runAsRoot(String command)
	{
		Process process = null;
		DataOutputStream os = null;
		try
		{
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			// The su shell reads the command, then "exit" ends it so waitFor can return.
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			// The exit value from waitFor is not examined, so true means only that su started and
			// the writes, flush and wait raised nothing.
			process.waitFor();
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			try
			{
				if (os != null)
				{
					os.close();
				}
				process.destroy();
			}
			catch (Exception e)
			{
				// a failed cleanup counts as a failed run
				return false;
			}
		}
		return true;
	}

	private List<AppInfo2> loadInstalledApps(Context context)
	{
		List<AppInfo2> installedApps = new ArrayList<AppInfo2>();
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++)
		{
			PackageInfo packageInfo = packages.get(i);
			AppInfo2 tmpInfo = new AppInfo2();
			tmpInfo.appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
			tmpInfo.packageName = packageInfo.packageName;
			tmpInfo.versionName = packageInfo.versionName;
			tmpInfo.versionCode = packageInfo.versionCode;
			installedApps.add(tmpInfo);
		}
		return installedApps;
	}

	public Evaluator getRuleTrigger()
	{
		return ruleTrigger;
	}

	public List<String> getGroups()
	{
		//may returns null reference
		return groups;
	}

	public String getParameter(String para)
	{
		String value = null;
		// Only the exact key "param" goes to the rule engine's map; a null key falls through to
		// the collector.
		if (para != null && para.equals("param"))
		{
			value = RuleEngine.valueMap.get(para);
		}
		else
		{
			value = deviceInfo.getInfo(para);
		}
		return value;
	}

	public int getState()
	{
		return this.state;
	}

	/**
	 * Maps 0 to 1 and 1 to 2; any other state, including 2, gives -1.
	 */
	public int getNextState()
	{
		if (state == 0)
		{
			return 1;
		}
		else
		if (state == 1)
		{
			return 2;
		}
		else
		{
			return -1;
		}
	}

	public boolean hasApp(String appName)
	{
		return findApp(appName) != null;
	}

	public void setProperty(String name, String value)
	{
		deviceInfo.putInfo(name, value);
	}

	public void addGroups(List<String> newGroups)
	{
		if (groups == null)
		{
			groups = new ArrayList<String>();
		}
		// Entries are appended as given, so duplicates of existing groups are kept.
		for (int i = 0; i < newGroups.size(); i++)
		{
			groups.add(newGroups.get(i));
		}
	}

	public void setRuleTrigger(Evaluator ruleTrigger)
	{
		this.ruleTrigger = ruleTrigger;
	}

	public void setState(int state)
	{
		this.state = state;
	}
}
