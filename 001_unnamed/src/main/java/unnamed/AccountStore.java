/*
 * Persists the VPN client's state behind a singleton: a SQLite database with accounts,
 * certificates, a log, cached and desktop icons, NumLock and MDM tables, plus default
 * SharedPreferences for per-host DNS sets, client id, access mode, audio mode and current portal.
 * init must run once with a Context before getInstance returns non-null, because it builds the
 * DatabaseHelper and binds the preferences every other method uses. Each database access of the
 * outer class runs inside synchronized(this), builds SQL text with string values passed through
 * escapeSql, and mostly logs failures instead of throwing. Log paging state lives in fields that
 * loadLogSettings, addLogOffset and shiftLogOffset change and getLogText reads.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.common.utils.MMLogUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.zenlevik.isecsp.portal.AddNewAccount;
import net.zenlevik.isecsp.util.StringUtils;
import net.zenlevik.vpn.NativeLib;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountStore {

	private static final String LOG_TAG = "Array_Global";

	/**
	 * Set only by init and null until then, so getInstance, logMessage and AccountInfo.getHostOnly
	 * all depend on init having run first.
	 */
	private static AccountStore INSTANCE;
	public static boolean sharedFlag;
	public static StringBuilder SHARED_LOG_BUFFER = new StringBuilder();

	/**
	 * Each listener slot holds at most one callback; a later setter call replaces the earlier one,
	 * and a null slot just skips the notification.
	 */
	private AccountChangeListener accountListener;
	private CertificateChangeListener certificateListener;
	private DnsChangeListener dnsListener;
	private LogListener logListener;

	/**
	 * Written only by getLogText, which stores the text it just built here before returning it.
	 */
	private String lastLogText;

	/**
	 * Called after createAccount, deleteAccount and the account UPDATE methods that notify;
	 * saveVerifyCert, setLastMethod, updateAccountAlias and updateAccountCertAlias change rows
	 * without calling it.
	 */
	public static interface AccountChangeListener {
		public void onAccountChanged();
	}

	/**
	 * Fired only from addCertificate, and with the alias after escapeSql, so an alias containing a
	 * single quote arrives with that quote doubled.
	 */
	public static interface CertificateChangeListener {
		public void onCertificateChanged(String certichateAlias, String certType);
	}

	/**
	 * onLogWritten follows every writeLog call that passes the enabled check, whether or not the
	 * insert succeeded, and receives the message without the newline that is stored; onLogCleared
	 * follows clearLogData the same way.
	 */
	public static interface LogListener {
		public void onLogCleared();

		public void onLogWritten(String logline);
	}

	/**
	 * Fired only by setVpnDns with the host after TextHelpers normalization;
	 * updateAccountServerDns changes the server DNS set without calling it.
	 */
	public static interface DnsChangeListener {
		public void onDnsChanged(String host);
	}

	//              account账户信息表
	public static final String TABLE_ACCOUNTS = "accounts";
	/**
	 * Primary key of the accounts table; createAccount stores the host joined to the port here,
	 * and every reader hands this value through getHostOnly so AccountInfo gets the host without
	 * the port.
	 */
	public static final String COL_URL = "url";
	public static final String COL_PORT = "port";
	public static final String COL_DESC = "desc";
	public static final String COL_UNAME = "uname";
	public static final String COL_USER_ID = "userId";
	public static final String COL_PORTAL_NAME = "portal_name";
	/**
	 * createAccount writes an empty string here; the AccountInfo constructors take this column as
	 * an argument but keep nothing from it.
	 */
	public static final String COL_PREFS = "prefs";
	public static final String COL_ALIAS = "alias";
	/**
	 * The autologin, speedTunnel and encrypt columns are varchar text such as '0'; the AccountInfo
	 * setters parse them with Integer.parseInt and treat any nonzero number as true.
	 */
	public static final String COL_AUTOLOGIN = "autologin";
	public static final String COL_SPEED_TUNNEL = "speedTunnel";
	public static final String COL_ENCRYPT = "encrypt";
	/**
	 * getAccounts lists only rows where this is 0; createAccount writes the text '0' or '1' from
	 * its boolean.
	 */
	public static final String COL_HIDDEN = "hidden";

	public static final String COL_SERVER_CERT_ALIAS = "server_certalias";
	/**
	 * Declared without a default, so it stays null until setLastMethod runs, and getLastMethod
	 * then returns null rather than an empty string.
	 */
	public static final String COL_LAST_METHOD = "lastmethod";   //最后一种登陆方法
	public static final String COL_IS_START_VPN = "isstartvpn";
	public static final String COL_ENABLE_SYFERLOCK = "enable_syferlock";
	public static final String COL_VERIFY_CERT = "verify_cert";    //校验证书
	/**
	 * Same column text as COL_SAVE_PASSWORD, but this one lives in the accounts table and that one
	 * in the certificate table.
	 */
	public static final String COL_ACCOUNT_SAVE_PASSWORD = "save_password";
	public static final String COL_SHOW_LOGIN_WINDOW = "show_login_window";
	public static final String COL_ENABLE_WEB_SSO = "enable_web_sso";
	public static final String COL_ENABLE_WEB_AUTH = "enable_web_auth";
	public static final String COL_ENABLE_WX_LOGIN = "enable_wx_login"; //wechat登陆
	public static final String COL_ENABLE_SM2_AUTH = "enable_sm2_auth";
	public static final String COL_ENABLE_XSIGN = "enable_xsign";
	public static final String COL_DETECTION_ADDRESS = "detection_address";
	/**
	 * Stored as text with column default '300', the same value AccountInfo uses when built without
	 * this column.
	 */
	public static final String COL_RECONNECT_TIME = "reconnect_time";
	public static final String COL_AUTO_RECONNECT = "auto_reconnect";
	//预留字段
	public static final String COL_EXT1 = "ext1";
	/**
	 * All ten ext columns are TEXT NOT NULL DEFAULT ''; only ext1 is written here, by
	 * updateAccountNetSettings and clearAccountExt1, while the rest are only read back into
	 * AccountInfo.
	 */
	public static final String COL_EXT2 = "ext2";
	public static final String COL_EXT3 = "ext3";
	public static final String COL_EXT4 = "ext4";
	public static final String COL_EXT5 = "ext5";
	public static final String COL_EXT6 = "ext6";
	public static final String COL_EXT7 = "ext7";
	public static final String COL_EXT8 = "ext8";
	public static final String COL_EXT9 = "ext9";
	public static final String COL_EXT10 = "ext10";

	//字符串分隔符
	public static final String SEPARATOR_AMP = "&";

	//日志设置表
	public static final String TABLE_SETTINGS = "settings";
	/**
	 * The settings table holds one row seeded by onCreate with LOG_LEVEL_INFO and enabled 1;
	 * setLogEnabled and setLogLevel update every row without a WHERE clause.
	 */
	public static final String COL_LOG_ENABLED = "logenabled";
	public static final String COL_LOG_LEVEL = "loglevel";

	/**************************************************
	 *
	 *		SharedPreference 方式保存的常量
	 *
	 ***************************************************/
	public static final String PREF_AUDIO_MODE = "audio_mode";   //音频
	public static final String PREF_BPP = "bpp";
	public static final String PREF_PD = "pd";
	public static final String PREF_PT = "pt";
	public static final String PREF_PM = "pm";
	public static final String PREF_PW = "pw";
	public static final String PREF_RES = "res";
	public static final String PREF_MOUSE = "mouse";
	public static final String PREF_CLIENT_ID = "clientid";
	/**
	 * Read only by isAllToAgDns, which also returns true when NativeLib reports the flag, so
	 * clearing this preference alone does not turn the result off.
	 */
	public static final String PREF_ALL_TO_AG_DNS = "all_to_ag_dns";
	/**
	 * Both DNS keys are per host: the normalized host, an underscore and this suffix, so each
	 * server keeps its own set.
	 */
	public static final String PREF_VPN_DNS = "vpn_dns";
	public static final String PREF_VPN_SERVER_DNS = "vpn_server_dns";
	public static final String PREF_ACCESS_MODE = "access_mode";  // 连接 VPN模式
	public static final String PREF_CURRENT_PORTAL = "current_portal";  //当前的服务器


	/**************************************************
	 *
	 *		证书类型常量
	 *
	 ***************************************************/
	public static final String CERT_TYPE_CLIENT = "CRT_TYPE_CLIENT";  //用户证书
	/**
	 * getAllCertInfos never removes certificates of this type or CERT_TYPE_CLIENT, while
	 * CERT_TYPE_SERVER and CERT_TYPE_CLIENT_MAUTH_VSITE rows are filtered by site; the stored
	 * text, not the constant name, is what cert_type rows must match.
	 */
	public static final String CERT_TYPE_CLIENT_MAUTH_GLOBAL = "CRT_TYPE_CLIENT_MAUTH_GOBAL";
	public static final String CERT_TYPE_CLIENT_MAUTH_VSITE = "CRT_TYPE_CLIENT_MAUTH_VSITE";
	public static final String CERT_TYPE_SERVER = "CRT_TYPE_SERVER"; //服务器证书

	/**************************************************
	 *
	 *			常量的定义 (数字)
	 *
	 ***************************************************/
	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_LAST = 2;

	public static final int CODE_100 = 100;
	public static final int CODE_101 = 101;
	public static final int CODE_102 = 102;
	public static final int CODE_103 = 103;
	public static final int CODE_104 = 104;
	public static final int CODE_105 = 105;
	public static final int CODE_106 = 106;

	/**************************************************
	 *
	 *			日志级别
	 *
	 ***************************************************/
	public static final int LOG_LEVEL_ALL = 0;
	/**
	 * getLogText keeps rows whose level is at least the filter, so a filter of LOG_LEVEL_WARNING
	 * (5) shows WARNING and CRITICAL rows only, and LOG_LEVEL_ALL (0) shows every row.
	 */
	public static final int LOG_LEVEL_VERBOSE = 1;
	public static final int LOG_LEVEL_TRACE = 2;
	public static final int LOG_LEVEL_DEBUG = 3;
	public static final int LOG_LEVEL_INFO = 4;
	public static final int LOG_LEVEL_WARNING = 5;
	/**
	 * Also the filter value used before loadLogSettings runs and whenever it finds no settings
	 * row.
	 */
	public static final int LOG_LEVEL_CRITICAL = 6;


	/**************************************************
	 *
	 *			表内数据元素常量
	 *
	 ***************************************************/
	//日志信息表定义
	public static final String TABLE_LOG = "log";
	/**
	 * Filled by the column default datetime('now','localtime') as 'YYYY-MM-DD HH:MM:SS' text,
	 * which sorts chronologically, so ordering by ts in removeUnwantedLogData removes the oldest
	 * rows first.
	 */
	public static final String COL_TS = "ts";
	public static final String COL_LEVEL = "level";
	public static final String COL_MSG = "msg";

	//mdm命令信息
	public static final String TABLE_MDM_COMMANDS = "mdm_commands";
	/**
	 * The MDM tables are created and upgraded by DatabaseHelper; no other method of this class
	 * reads or writes them.
	 */
	public static final String COL_MDM_CMD_UUID = "mdm_cmd_uuid";
	public static final String COL_MDM_CMD_TYPE = "mdm_cmd_type";
	public static final String COL_MDM_CMD_STATUS = "mdm_cmd_status";
	public static final String COL_MDM_CMD_DATA = "mdm_cmd_data";
	public static final String COL_MDM_CMD_RESULT = "mdm_cmd_result";
	public static final String COL_MDM_CMD_RECV_TIME = "mdm_cmd_recv_time";

	//mdm设置
	public static final String TABLE_MDM_SETTINGS = "mdmsettings";
	public static final String MDM_CMD_115_HOST = "mdm_host";
	public static final String MDM_CMD_115_PORT = "mdm_port";
	public static final String MDM_CMD_115_USER = "mdm_user";
	public static final String MDM_CMD_115_VIRTUAL_SITE = "mdm_virtual_site";

	//mdm管理的应用
	public static final String TABLE_MDM_MANAGED_APPS = "mdm_managed_apps";
	public static final String MDM_CMD_115_APP_ID = "mdm_app_id";
	public static final String MDM_CMD_115_APP_IDENTIFIER = "mdm_app_identifier";
	public static final String MDM_CMD_115_APP_STATUS = "mdm_app_state";

	//图标缓存表
	public static final String TABLE_CACHED_ICONS = "iconscache";
	/**
	 * Rows are looked up by owner plus id; deleteAccount removes those whose owner equals the
	 * deleted account's url text.
	 */
	public static final String TABLE_CACHED_ICONS_OWNER = "owner";
	public static final String COL_ID = "id";
	public static final String TABLE_CACHED_ICONS_TAG = "tag";
	public static final String TABLE_CACHED_ICONS_DATA = "icon";
	public static final String TABLE_CACHED_ICONS_CREATED = "created";

	//NumLock
	public static final String TABLE_NUM_LOCK = "numLock";
	/**
	 * The NumLock table holds a single row seeded with 0; setNumLock updates every row and
	 * isNumLockEnabled reads the first.
	 */
	public static final String TABLE_NUM_LOCK_115_ENABLED = "numlockenabled";

	/**
	 * setAccessMode also returns this value for a rejected mode string and for any exception.
	 */
	public static final int ERROR_CODE = -1;
	/**
	 * Rows per getLogText page; no method here changes it, so addLogOffset and getLogProgress
	 * always work with 100.
	 */
	private int logPageSize = 100;
	/**
	 * Number of newest matching rows getLogText skips, because it orders by rowid descending;
	 * addLogOffset bounds it with the count of all log rows, while getLogText applies it after the
	 * level filter.
	 */
	private int logOffset = 0;
	/**
	 * Amount addLogOffset and shiftLogOffset move the offset by in the common case.
	 */
	private final int LOG_PAGE_STEP = 50;

	public static final int DEFAULT_VPN_PORT = 9988;
	public static final int TIMEOUT_10_MIN = 10 * 60 * 1000;

	//桌面应用程序图标表
	private static final String TABLE_DESKTOP_ICONS = "icons_desktopapp";
	private static final String COL_DD_ID = "iconsdd_id";
	private static final String COL_DD_AG_HOST = "iconsdd_ag_host";
	private static final String COL_DD_UPDATE_DATE = "iconsdd_update_date";
	private static final String COL_DD_APPID = "iconsdd_appid";
	private static final String COL_DD_ICON = "iconsdd_icon";

	//证书表
	public static final String TABLE_CERTIFICATE = "certificate";
	public static final String COL_CERT_ALIAS = "certalias";
	public static final String COL_CERT_FILE_NAME = "cert_file_name";
	public static final String COL_CERT_SUBJECT = "cert_subject";
	public static final String COL_CERT_ISSUER = "cert_issuer";
	public static final String COL_SAVE_PASSWORD = "save_password";
	public static final String COL_CERT_PASSWORD = "cert_password";
	public static final String COL_NOT_AFTER = "cert_not_after";
	public static final String COL_SITE_IP = "site_ip";
	public static final String COL_CERT_TYPE = "cert_type";

	/**
	 * SQLiteOpenHelper opens this name in the app's database directory; renaming it starts a
	 * fresh, empty database.
	 */
	public static final String DB_FILE_NAME = "ddclient.db";

	/**
	 * onUpgrade's last block runs for old versions up to 21, so a version-21 database gains the
	 * net-settings and ext columns when opened at 22; raising this needs a matching new block.
	 */
	public static final int DB_VERSION = 22;


	public boolean hasChanged = false;
	public boolean isConnected = false;
	/** Set once init has bound the preferences. */
	public boolean loaded = false;

	/**
	 * Filter used by getLogText and logMessage; loadLogSettings and setLogLevel are the only
	 * writers.
	 */
	private int logLevelFilter = LOG_LEVEL_CRITICAL;
	/**
	 * Starts at 0, so writeLog drops every message until loadLogSettings or setLogEnabled runs,
	 * even though onCreate seeds the settings row with enabled 1.
	 */
	private int logEnabled = 0;

	/**
	 * Kept only so getFilesDirPath can reach the app's files directory.
	 */
	private Context context;
	private DatabaseHelper dbHelper;
	private SharedPreferences prefs;

	public static AccountStore getInstance() {
		return INSTANCE;
	}


	/**
	 * Not synchronized and keyed on the null check, so the first call wins and later calls with
	 * another Context are ignored; loaded becomes true only after the database helper and
	 * preferences are bound.
	 */
	public static void init(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new AccountStore();
			INSTANCE.initPreferences(context);
			INSTANCE.loaded = true;
		}
	}

	/**
	 * Private so that init is the only way an instance is created.
	 */
	private AccountStore() {
	}

	/**
	 * 判断本机网络是否连接 true连接:false 没有网络
	 */
	public static boolean isNetworkConnected(Context context) {
		// Returns true whenever getActiveNetworkInfo yields any object and false only for null;
		// the connected state of that network is not examined.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		return true;
	}

	/**
	 * 日志级别为LOG_LEVEL_ALL时输出info日志
	 */
	public static void logMessage(final String s, final String m) {
		// Depends on init having run, since getInstance is null before; with LOG_LEVEL_ALL being
		// 0, the message is written only while the filter is 0 or below.
		if (AccountStore.getInstance().getLogLevel() <= LOG_LEVEL_ALL) {
			MMLogUtils.i(s, m);
		}
	}

	/**
	 * 初始化数据库和SharePreferences
	 */
	private void initPreferences(Context context) {
		// Constructing the helper does not open the database; SQLiteOpenHelper creates or upgrades
		// the file on the first getReadableDatabase or getWritableDatabase call.
		this.context = context;
		dbHelper = new DatabaseHelper(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			}
		});
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal: O'Brien becomes
	 * O''Brien. Null and empty input come back unchanged, so a null concatenated between quotes
	 * becomes the text null.
	 */
	private String escapeSql(String s) { //单引号转义
		if (s == null || s.length() == 0)
			return s;
		s = s.replace("'", "''");

		return s;
	}

	//获取证书信息
	public CertInfo getCertInfo(String qcertialias) {
		// Always returns a CertInfo carrying the requested alias; when no row matches or the query
		// throws, the issuer, subject, expiry and site fields stay as CertInfo's constructor left
		// them, and cert_type is not read here.
		synchronized (this) {
			Cursor c = null;
			CertInfo di = new CertInfo(qcertialias, null);

			try {
				c = dbHelper.getWritableDatabase().rawQuery("SELECT * FROM certificate WHERE certalias='" + escapeSql(qcertialias) + "'", null);
				if (c.getCount() > 0) {
					c.moveToFirst();
					di.setIssuerDN(c.getString(c.getColumnIndex("cert_issuer")));
					di.setSubjectDN(c.getString(c.getColumnIndex("cert_subject")));
					di.setNotAfter(c.getString(c.getColumnIndex("cert_not_after")));
					di.setSiteIp(c.getString(c.getColumnIndex("site_ip")));

				}

			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "getCertInfo " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}

			return di;
		}
	}
	/****************************************************************************************
	 *
	 *								 数据库操作区域(包括对数据的更改)
	 *
	 ****************************************************************************************/

	/**
	 * 更新username
	 */
	public void updateAccountUserName(String prmUrl, String newUserName) {
		// A url that already contains a colon is used as given; only a bare host goes through
		// TextHelpers normalization, so callers may pass either form.
		if (!prmUrl.contains(":")) {
			prmUrl = TextHelpers.appendWithLabel(TextHelpers.newBuilder(prmUrl), AppConstants.SEPARATOR_COLON);
		}
		TextHelpers.logConcat("updateAccountSetUserName host: ", prmUrl, "Array_Global");

		synchronized (this) {
			try {
				// The listener fires only when the UPDATE ran without throwing, even if no row
				// matched the url.
				dbHelper.getWritableDatabase().execSQL("UPDATE " + TABLE_ACCOUNTS + " SET " + COL_UNAME + "= '" + escapeSql(newUserName) + "' WHERE " + COL_URL + "='" + escapeSql(prmUrl) + "'");
				if (accountListener != null)
					accountListener.onAccountChanged();
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "updateAccount " + e.getMessage());
			}
		}
	}

	//获取证书密码(已解密)
	@SuppressLint("Range")
	public String getCertPassword(String alias) {
		// Reads under the lock, then decrypts after releasing it; null comes back when no row
		// matches, the flag is off, or the query fails.
		String password = null;
		synchronized (this) {
			Cursor c = null;
			try {
				c = dbHelper.getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_CERTIFICATE + " WHERE " + COL_CERT_ALIAS + "='" + escapeSql(alias) + "'", null);
				if (c.getCount() > 0) {
					c.moveToFirst();
					// The save_password flag gates the read: when addCertificate or
					// setCertPassword stored no password, the flag is 0 and whatever text sits in
					// cert_password is ignored.
					if (c.getInt(c.getColumnIndex(COL_SAVE_PASSWORD)) != 0) {
						password = c.getString(c.getColumnIndex(COL_CERT_PASSWORD));
					}
				}
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "getCertPassword " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}
		}
		// Only non-empty text goes to AesCipher.decrypt; an empty stored value is returned as an
		// empty string.
		if (password != null && password.length() != 0) {
			return AesCipher.decrypt(password);
		}
		return password;
	}


	//更新缓存图标
	public void updateCachedIcon(String owner, String iconId, String iconTag, byte[] data) {
		// The owner is always normalized here and in getCachedIcon, but isIconUpToDate and
		// clearCachedIcons use the owner as given, so callers of those two must pass the
		// normalized form to match stored rows.
		owner = TextHelpers.appendWithLabel(TextHelpers.newBuilder(owner), AppConstants.SEPARATOR_COLON);
		TextHelpers.logConcat("updateCachedIcon host: ", owner, "Array_Global");

		synchronized (this) {
			try {
				ContentValues cv = new ContentValues();
				cv.put(TABLE_CACHED_ICONS_OWNER, owner);
				cv.put(COL_ID, iconId);
				cv.put(TABLE_CACHED_ICONS_TAG, iconTag);
				cv.put(TABLE_CACHED_ICONS_DATA, data);
				// CONFLICT_REPLACE lets the insert proceed instead of failing when it meets a
				// constraint conflict.
				dbHelper.getWritableDatabase().insertWithOnConflict(TABLE_CACHED_ICONS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "updateCachedIcon " + e.getMessage());
			}
		}
	}


	//获取客户端ID
	public String getClientId() {
		// Returns an empty string until setClientId has stored a value.
		return prefs.getString(PREF_CLIENT_ID, "");
	}

	//更新桌面应用程序图标
	public void updateDesktopIcons(String agHost, String agAppid, String updateDate, byte[] iconData) {
		// Host is normalized, then matched together with the app id; a call that matches no row
		// changes nothing.
		agHost = TextHelpers.appendWithLabel(TextHelpers.newBuilder(agHost), AppConstants.SEPARATOR_COLON);
		TextHelpers.logConcat("updateDDIcons host: ", agHost, "Array_Global");

		synchronized (this) {
			try {
				// The date is written as the given text, while insertDesktopIcons wraps it in
				// Datetime(); queryDesktopIcons compares stored values against Datetime() of the
				// requested date. The icon goes in as a bound blob at the single placeholder.
				String sql = "UPDATE " + TABLE_DESKTOP_ICONS + " set " + COL_DD_UPDATE_DATE + " = '" + escapeSql(updateDate) + "', " + COL_DD_ICON + " = ? where "
						+ COL_DD_AG_HOST + " = '" + escapeSql(agHost) + "' and " + COL_DD_APPID + " = '" + escapeSql(agAppid) + "'";

				SQLiteStatement statement = dbHelper.getWritableDatabase().compileStatement(sql);

				statement.clearBindings();

				try {
					statement.bindBlob(1, iconData);
					statement.executeInsert();
				} finally {
					// Closing in finally releases the compiled statement even when binding or
					// execution throws.
					statement.close();
				}


			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "updateDDIcons " + e.getMessage());
			}
		}
	}


	public int getCurrentPortal() {
		// Stored as an int and defaults to 0 when never set.
		return prefs.getInt(PREF_CURRENT_PORTAL, 0);
	}

	//更新portalname
	public void updateAccountPortalName(String prmUrl, String portalName) {
		if (!prmUrl.contains(":")) {
			prmUrl = TextHelpers.appendWithLabel(TextHelpers.newBuilder(prmUrl), AppConstants.SEPARATOR_COLON);
		}
		TextHelpers.logConcat("updateAccountSetUserName host: ", prmUrl, "Array_Global");

		synchronized (this) {
			try {
				// Same pattern as updateAccountUserName: colon-bearing urls are used as given and
				// the listener fires only when the statement did not throw.
				dbHelper.getWritableDatabase().execSQL("UPDATE " + TABLE_ACCOUNTS + " SET " + COL_PORTAL_NAME + "= '" + escapeSql(portalName) + "' WHERE " + COL_URL + "='" + escapeSql(prmUrl) + "'");
				if (accountListener != null)
					accountListener.onAccountChanged();
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "updateAccount " + e.getMessage());
			}
		}
	}

	public Set<String> getVpnDns(String host){
        host = TextHelpers.appendWithLabel(TextHelpers.newBuilder(host), AppConstants.SEPARATOR_COLON);
        MMLogUtils.i(LOG_TAG,"getDNS host: "+host);
        // A copy is returned because the set from SharedPreferences must not be modified by
        // callers; a missing key yields an empty set. The key pairs the normalized host with
        // PREF_VPN_DNS, the pair setVpnDns writes under.
        return new HashSet<String>(prefs.getStringSet(TextHelpers.concat3(host,"_",PREF_VPN_DNS),new HashSet<>()));

    }

	//日志写入（表log）
	public void writeLog(int level, String msg) {

		//如果logenable==0直接退出
		if (logEnabled == 0)
			return;
		// The enabled check runs before taking the lock, so a disabled log costs no database work.
		// ts is filled by the column default, and the message is stored with a trailing newline so
		// getLogText's concatenated entries each end a line.
		synchronized (this) {
			try {

				dbHelper.getWritableDatabase().execSQL("insert into " + TABLE_LOG + " (" + COL_LEVEL + "," + COL_MSG + ") values (" + level + ",'" + escapeSql(msg) + "\n" + "')");


			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "writeLog " + e.getMessage());
			}

			// Sits outside the try, so listeners hear about the message even when the insert
			// failed.
			if (logListener != null)
				logListener.onLogWritten(msg);
		}

	}

	/**
	 * 去掉地址中的端口部分
	 */
	public String getHostOnly(String fullPath) {

		// Null and empty input come back unchanged; every other case returns either the input or a
		// shorter prefix.
		if (TextUtils.isEmpty(fullPath)){
			return fullPath;
		}
		MMLogUtils.i(LOG_TAG, "getHostOnly, " + fullPath);
		if (fullPath.contains(":") && fullPath.lastIndexOf(":") < fullPath.length() - 1) {
			String d = fullPath.substring(0, fullPath.lastIndexOf(":"));
			// To avioid to remove ":" part such as fe80:0:0:0:216:3eff:fe49:e022 in case there is no port suffix.
			if (StringUtils.isDomain(d) || StringUtils.isValidIP(d) || StringUtils.isValidIPv6(d))
				return d;

			return fullPath;
		}
		// Reached only when the input has no colon or ends with one, because any other
		// colon-bearing input returned in the branch above.
		if (fullPath.contains("[") && fullPath.contains("]")) {
			if (fullPath.contains("]:")) {
				String[] dp = fullPath.split("]:");
				fullPath = TextHelpers.appendTwo(new StringBuilder(), dp[0], "]");
			}

			return fullPath;
		}
		// Reached for input without brackets that ends with a colon: a:b: splits into a and b (the
		// trailing empty part is dropped), and the loop keeps all but the last part, returning a;
		// input with no colon returns unchanged.
		String[] dp = fullPath.split(":");

		if (dp.length < 2)
			return fullPath;

		int ll = dp.length - 1;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ll; i++) {
			sb.append(dp[i]);

			if (i < (ll - 1))
				sb.append(":");
		}

		return sb.toString();

	}

	/**
	 * 获取账户最后一次的登陆方法
	 */
	public String getLastMethod(String url) {
		// Looks up by the normalized url; returns the stored method, which is null if
		// setLastMethod never ran, or an empty string when no row matches or the query throws.
		// Returning inside try still closes the cursor in finally.
		url = TextHelpers.appendWithLabel(TextHelpers.newBuilder(url), AppConstants.SEPARATOR_COLON);
		TextHelpers.logConcat("getLastMethod host: ", url, "Array_Global");

		synchronized (this) {
			Cursor c = null;

			try {

				c = dbHelper.getReadableDatabase().rawQuery("SELECT * from " + TABLE_ACCOUNTS + " where " + COL_URL + "='" + escapeSql(url) + "'", null);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();

					return c.getString(c.getColumnIndex(COL_LAST_METHOD));
				}

			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "getLastMethod " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}

			return "";
		}

	}

	//获取所有的日志返回日志行
	public String[] getLogLines() {
		// Returns every row regardless of the level filter, one string per row in cursor order;
		// null comes back if the query throws before the array is sized.
		synchronized (this) {
			Cursor c = null;
			String[] logLines = null;
			try {

				c = dbHelper.getReadableDatabase().rawQuery("SELECT * from " + TABLE_LOG, null);
				if (c != null) {
					logLines = new String[c.getCount()];

					boolean hasRow = c.moveToFirst();
					for (int i = 0; hasRow; i++) {
						String logEntry = c.getString(c.getColumnIndex(COL_TS)) + " : [";

						// Only INFO, WARNING and CRITICAL get a name here; DEBUG and lower levels
						// get a bare closing bracket, unlike getLogText, which also names DEBUG.
						switch (c.getInt(c.getColumnIndex(COL_LEVEL))) {
							case LOG_LEVEL_INFO:
								logEntry += "INFO] ";
								break;
							case LOG_LEVEL_WARNING:
								logEntry += "WARNING] ";
								break;
							case LOG_LEVEL_CRITICAL:
								logEntry += "CRITICAL] ";
								break;
							default:
								logEntry += "] ";
								break;
						}
						logEntry += c.getString(c.getColumnIndex(COL_MSG));
						logLines[i] = logEntry;
						hasRow = c.moveToNext();
					}
				}

			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "getLogLevel " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}

			return logLines;
		}
	}


	/**
	 * 按当前分页获取日志文本, ll为1时时间后接" [", 为2时接换行
	 */
	public String getLogText(int ll) {
		// Builds one page of the log as a single string: rows at or above the filter, newest
		// first, LIMIT logPageSize OFFSET logOffset. With filter 4, size 100 and offset 50, it
		// shows the 51st to 150th newest rows of level 4 or higher. The inner lock on the same
		// object simply reenters.
		synchronized (this) {
			StringBuilder sb = new StringBuilder();
			synchronized (this) {
				Cursor c = null;

				try {

					String sql="SELECT * from " + TABLE_LOG + " where " + COL_LEVEL + " >= " + logLevelFilter +
							" order by rowid DESC LIMIT "+logPageSize+" OFFSET "+logOffset;

					c = dbHelper.getReadableDatabase().rawQuery(sql, null);
					if (c != null && c.getCount() > 0) {
						for (boolean b = c.moveToFirst(); b; b = c.moveToNext()) {
							String logEntry = "" + c.getString(c.getColumnIndex(COL_TS));

							// ll chooses the joint after the timestamp: 1 gives ts [INFO], 2 puts
							// the bracket on the next line, and any other value writes ts directly
							// followed by INFO].
							if(1 == ll)
								logEntry += " [";
							else if(2 == ll)
								logEntry += "\n[";

							switch (c.getInt(c.getColumnIndex(COL_LEVEL))) {
								case LOG_LEVEL_DEBUG:
									logEntry += "DEBUG] ";
									break;
								case LOG_LEVEL_INFO:
									logEntry += "INFO] ";
									break;
								case LOG_LEVEL_WARNING:
									logEntry += "WARNING] ";
									break;
								case LOG_LEVEL_CRITICAL:
									logEntry += "CRITICAL] ";
									break;
								default:
									logEntry += "] ";
									break;
							}

							logEntry += c.getString(c.getColumnIndex(COL_MSG));
							// Entries are appended with no separator; the newline each message got
							// in writeLog is what splits them into lines.
							sb.append(logEntry);
						}
					}

				} catch (Exception e) {
					MMLogUtils.e(LOG_TAG, "getLogDataStr " + e.getMessage());
				} finally {
					if (c != null)
						c.close();
				}
			}

			// Set even on failure or an empty page, in which case it becomes an empty string.
			lastLogText = sb.toString();

			return lastLogText;
		}
	}

	public int getLogEnabled() {

		return logEnabled;
	}

	/**
	 * Returns the filter as last loaded or set, which is LOG_LEVEL_CRITICAL before loadLogSettings
	 * has read the database.
	 */
	public int getLogLevel() {

		return logLevelFilter;

	}

	/**
	 * 从数据库加载日志设置
	 */
	public int loadLogSettings() {
		// The filter is reset first so a missing settings row or a failed query leaves it at
		// LOG_LEVEL_CRITICAL; logEnabled is only assigned when a row is read, otherwise it keeps
		// its previous value.
		logLevelFilter = LOG_LEVEL_CRITICAL;

		synchronized (this) {
			Cursor c = null;

			try {
				c = dbHelper.getReadableDatabase().rawQuery("SELECT * from " + TABLE_SETTINGS, null);

				if (c != null) {
					c.moveToFirst();
					if (c.getCount() > 0) {
						logLevelFilter = c.getInt(c.getColumnIndex(COL_LOG_LEVEL));
						logEnabled = c.getInt(c.getColumnIndex(COL_LOG_ENABLED));
					}
				}
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "getLogLevel " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}

			return logLevelFilter;
		}
	}

	public int getLogPageSize() {
		return logPageSize;
	}
	public int getLogOffset(){
		return logOffset;
	}
	/**
	 * Fraction of a page covered by one 50-row step: 50.0 / 100 = 0.5.
	 */
	public double getLogProgress(){
		return (50.0/logPageSize);
	}
	/**
	 * Reads the first NumLock row; true only when its value is exactly 1, and false for any other
	 * value, an absent row, or a failed query.
	 */
	public boolean isNumLockEnabled() {
		synchronized (this) {
			Cursor c = null;

			int enabledValue = 0;
			try {
				c = dbHelper.getReadableDatabase().rawQuery("SELECT * from " + TABLE_NUM_LOCK, null);
				if (c != null) {
					c.moveToFirst();
					if (c.getCount() > 0) {
						enabledValue = c.getInt(c.getColumnIndex(TABLE_NUM_LOCK_115_ENABLED));
					}
				}
			} catch (Exception e) {
				enabledValue = 0;
				MMLogUtils.e(LOG_TAG, "getNumLock " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}

			return (enabledValue == 1) ? true : false;
		}

	}

	public Set<String> getServerDns(String host){
		host = TextHelpers.appendWithLabel(TextHelpers.newBuilder(host), AppConstants.SEPARATOR_COLON);
		MMLogUtils.i(LOG_TAG,"getServerDNS host: "+host);
		// Same copy-on-return and per-host key pattern as getVpnDns, using the server DNS suffix
		// that updateAccountServerDns writes under.
		return new HashSet<String>(prefs.getStringSet(TextHelpers.concat3(host,"_",PREF_VPN_SERVER_DNS),new HashSet<>()));
	}

	//根据url获取账号的userId
	@SuppressLint("Range")
	public String getAccountUserId(String uid) {
		synchronized (this) {
			Cursor c = null;
			try {
				// The argument is matched against the url column as given, without normalization;
				// since userId is NOT NULL with default '0', a found row never yields null, and an
				// empty string means no match or a failed query.
				c = dbHelper.getReadableDatabase().rawQuery("SELECT * from " + TABLE_ACCOUNTS + " where " + COL_URL + "='" + escapeSql(uid) + "'", null);

				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					return c.getString(c.getColumnIndex(COL_USER_ID));
				}
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "getAccount by userid " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}

			return "";
		}
	}


	//添加桌面应用程序图标
	public void insertDesktopIcons(String agHost, String agAppid, String updateDate, byte[] iconData) {
		agHost = TextHelpers.appendWithLabel(TextHelpers.newBuilder(agHost), AppConstants.SEPARATOR_COLON);
		TextHelpers.logConcat("insertDDIcons host: ", agHost, "Array_Global");

		synchronized (this) {
			try {
				// dd_id is not supplied, so its INTEGER PRIMARY KEY gets a new rowid; the date
				// passes through SQLite Datetime(), and the icon is bound as a blob.
				String sql = "INSERT INTO " + TABLE_DESKTOP_ICONS + " ( " + COL_DD_AG_HOST + "," + COL_DD_APPID + ", " + COL_DD_UPDATE_DATE + ", " + COL_DD_ICON + ")"
						+ " values(" + "'" + escapeSql(agHost) + "', '" + escapeSql(agAppid) + "', Datetime('" + escapeSql(updateDate) + "'), ?)";

				SQLiteStatement statement = dbHelper.getWritableDatabase().compileStatement(sql);

				statement.clearBindings();

				try {
					statement.bindBlob(1, iconData);
					statement.executeInsert();
				} finally {
					statement.close();
				}


			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "insertDDIcons " + e.getMessage());
			}
		}
	}

	/**
	 * 比较缓存图标的tag是否相同
	 */
	public boolean isIconUpToDate(String owner, String iconId, String tagToCompare) {
		synchronized (this) {
			Cursor c = null;

			try {
				// The owner is used as given, not normalized; the result is false when no row
				// exists, the tag differs, or the query throws, which includes a null tagToCompare
				// failing inside the try.
				c = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_CACHED_ICONS + " WHERE " + TABLE_CACHED_ICONS_OWNER + "='" + escapeSql(owner) + "' AND " + COL_ID + "='" + escapeSql(iconId) + "'", null);

				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					String tag = c.getString(c.getColumnIndex(TABLE_CACHED_ICONS_TAG));


					return tagToCompare.equals(tag);
				}
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "isIconUpToDate " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}

			return false;
		}
	}

	public boolean isAllToAgDns() {
		// Either source suffices: the native flag bit 1 or the stored preference.
		return NativeLib.isMPFlagSet(1L) || prefs.getBoolean(PREF_ALL_TO_AG_DNS, false);
	}

	/**
	 * Moves back one step toward the newest rows: offset 80 becomes 30 and returns 50; offset 30
	 * becomes 0 and returns 0.
	 */
	public int shiftLogOffset(){
		if(logOffset>=LOG_PAGE_STEP){
			logOffset-=LOG_PAGE_STEP;
			return LOG_PAGE_STEP;
		}

		logOffset=0;
		return 0;
	}

	//查询桌面图标信息
	public Drawable queryDesktopIcons(String agHost, String agAppid, String updateDate) {
		agHost = TextHelpers.appendWithLabel(TextHelpers.newBuilder(agHost), AppConstants.SEPARATOR_COLON);
		TextHelpers.logConcat("queryDesktopIcons host: ", agHost, "Array_Global");

		synchronized (this) {
			Cursor c = null;
			try {
				// The date condition means a stored icon is returned only when its update date is
				// at or after the requested one; null comes back when no such row exists, the
				// bytes cannot be decoded, or the query fails.
				c = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_DESKTOP_ICONS + " where " + COL_DD_AG_HOST + " = '"
						+ escapeSql(agHost) + "' and " + COL_DD_APPID + " = '" + escapeSql(agAppid) + "' and "
						+ COL_DD_UPDATE_DATE + " >= Datetime('" + escapeSql(updateDate) + "')", null);
				if (c != null && c.getCount() > 0) {
					// moveToNext from the initial position lands on the first row, so only the
					// first match is decoded.
					if (c.moveToNext()) {
						byte[] data = c.getBlob(c.getColumnIndex(COL_DD_ICON));
						ByteArrayInputStream stream = new ByteArrayInputStream(data);
						Drawable drawIcon = Drawable.createFromStream(stream, "");

						return drawIcon;

					}
				}
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "queryDesktopIcons " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}

			return null;
		}
	}


	/**
	 * 保存是否校验证书
	 */
	public void saveVerifyCert(String prmUrl, boolean verifyCert)
	{
		// Always normalizes the url and does not notify the account listener.
		prmUrl = TextHelpers.appendWithLabel(TextHelpers.newBuilder(prmUrl), AppConstants.SEPARATOR_COLON);
		TextHelpers.logConcat("saveVerifyCert host: ", prmUrl, "Array_Global");

		synchronized (this)
		{
			try
			{
				// Stores 1 or 0, which AccountInfo reads back as verifyCert, any nonzero value
				// meaning true.
				dbHelper.getWritableDatabase().execSQL("UPDATE " + TABLE_ACCOUNTS + " SET " + COL_VERIFY_CERT + "= " + (verifyCert?1:0) + " WHERE " + COL_URL + "='" + escapeSql(prmUrl) + "'");
			}catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "saveVerifyCert " + e.getMessage());
			}
		}
	}


	/**
	 * 删除多余的日志数据
	 */
	public void removeUnwantedLogData()
	{
		// Counting and deleting happen under one lock, so no writeLog insert can slip in between
		// and shift the count.
		synchronized (this)
		{
			Cursor c = null;
			int count = 0;
			SQLiteDatabase logDB = dbHelper.getReadableDatabase();
			try
			{
				c = logDB.rawQuery("SELECT * from "+ TABLE_LOG, null);
				if(c != null)
				{
					count = c.getCount();
				}
			}catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "RemoveUnwantedLogData " + e.getMessage());
			}
			finally
			{
				if(c != null)
				{
					c.close();
				}
			}

			//日志条数超过1w时删除最早的多余部分
			if(count > 10000)
			{
				try
				{
					// Trims down to 10000 rows: with 10250 rows the subquery picks the 250 rows
					// with the smallest ts and deletes them.
					String sql = "DELETE from " + TABLE_LOG + " where ROWID in (select ROWID from "+ TABLE_LOG + " order by " + COL_TS +" ASC LIMIT "+ (count-10000) +");";
					logDB.execSQL(sql);
				}catch (Exception e) {
					MMLogUtils.e(LOG_TAG, "RemoveUnwantedLogData " + e.getMessage());
				}
			}
		}
	}

	//设置VPN连接模式
	public int setAccessMode(String amode) {

		TextHelpers.logConcat("access_mode:", amode, "Array_Global");
		// Empty strings and strings containing a comma are rejected with -1 before VpnManager is
		// called or anything is stored.
		if ("".equals(amode) || amode.indexOf(",") >= 0) {
			return -1;
		}

		try {
			// The flag is raised before the call, so it is set even when VpnManager then rejects
			// the mode.
			ResourceFragment.accessModeChanged = true;
			int ret = VpnManager.getInstance().setAccessMode(amode);
			// The mode is saved only for results 1 and 0; any other result is returned without
			// storing, so getAccessMode keeps reporting the previous mode.
			if (ret == 1 || ret == 0) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(PREF_ACCESS_MODE, amode);
				editor.commit();
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			MMLogUtils.e(LOG_TAG, e.getMessage());
			return ERROR_CODE;
		}
	}

	/**
	 * 账户是否存在
	 */
	public boolean accountExists(String prmURL, String port) throws Exception {
		// Url and port are matched exactly as given; the throws clause is never reached by query
		// errors, which are caught here and yield false.
		String accountName = escapeSql(prmURL);
		TextHelpers.logConcat("accountExists host: ", accountName, "Array_Global");

		synchronized (this) {
			Cursor c = null;
			boolean accountExists = false;
			try {
				c = dbHelper.getReadableDatabase().rawQuery("SELECT * from " + TABLE_ACCOUNTS + " where " + COL_URL + "='" + accountName + "'" + " AND " + COL_PORT + "='" + escapeSql(port) + "'", null);
				if (c != null && c.getCount() > 0) {
					accountExists = true;
				}
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "getAccount by userid " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}
			return accountExists;
		}
	}

	public void setAccountListener(AccountChangeListener accountListener) {
		this.accountListener = accountListener;
	}


	//添加证书
	public void addCertificate(String crtAlias, String crtFileName, String crtSubDN, String crtIsudN, String crtNotAfter, boolean savePassword, String crtPassword, String crtType, String serverIp) {
		// The site address is normalized only when it lacks a colon, the same rule
		// updateAccountUserName applies to urls.
		String siteIp = serverIp;
		if (!siteIp.contains(":")) {
			siteIp = TextHelpers.appendWithLabel(TextHelpers.newBuilder(siteIp), AppConstants.SEPARATOR_COLON);
		}
		MMLogUtils.i(LOG_TAG, "addCertificate host: " + siteIp);
		// certalias is the table's primary key, so an existing row with this alias would make the
		// insert fail; a non-empty file name marks such a row and it is deleted first. Each of
		// these steps takes the lock separately.
		String oldCertName = getCertFileName(crtAlias);
		if(!TextUtils.isEmpty(oldCertName)){

			MMLogUtils.i(LOG_TAG, "addCertificate, Certificates with the same alias exist.");
			deleteCertificate(crtAlias);
		}
		synchronized (this) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				String qcertialias = escapeSql(crtAlias);
				int spint = 0;
				String cpwd = null;
				// The password is encrypted and the flag set only when savePassword is true;
				// otherwise the flag is 0 and getCertPassword never reads the column.
				if (savePassword) {
					cpwd = AesCipher.encrypt(crtPassword);
					spint = 1;
				}

				// The flag is written as quoted text, but the column's INTEGER affinity stores '1'
				// as the integer 1, which getCertPassword's getInt comparison relies on.
				db.execSQL("INSERT INTO certificate ( certalias,cert_file_name, cert_subject, cert_issuer, save_password, cert_password, cert_not_after,cert_type,site_ip) values('" + qcertialias + "','" + escapeSql(crtFileName) + "','" + escapeSql(crtSubDN) + "','" + escapeSql(crtIsudN) + "','" + spint + "','" + cpwd + "','" + escapeSql(crtNotAfter) + "','" + escapeSql(crtType) + "','" + escapeSql(siteIp) + "')");

				if (certificateListener != null) {
					certificateListener.onCertificateChanged(qcertialias, crtType);
				}
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "addCertificate " + e.getMessage());
			}
		}

	}

	//音频模式的保存
	public void setAudioMode(int audiomode) {
		// commit writes synchronously, so the value is on disk when this returns.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PREF_AUDIO_MODE, audiomode);
		editor.commit();
	}

	/**
	 * Counts all log rows, then moves the offset toward older rows. With 180 rows and page 100:
	 * offset 0 becomes 50 and returns 50; offset 50 becomes 80 and returns 80; at 80 the page
	 * already reaches the end, so it returns -80 and leaves the offset.
	 */
	public int addLogOffset(){
		int countLog=0;
		synchronized (this) {
			Cursor c = null;

			try {
				c = dbHelper.getReadableDatabase().rawQuery("select count(*) as logcount from "+ TABLE_LOG, null);

				if (c != null){
					c.moveToFirst();
					countLog=c.getInt(c.getColumnIndex("logcount"));
				}
			} catch (Exception e) {
				countLog=0;
				MMLogUtils.e(LOG_TAG, "addLogOffset " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}


		}

		// Up to logPageSize rows fit on one page, so the offset returns to 0; a failed count is
		// treated as 0 and ends here too.
		if(countLog>logPageSize) {
			if(logOffset+logPageSize>=countLog)
				return -logOffset;

			// A full step is taken only when a whole page still fits after it; otherwise the
			// offset jumps straight to the last full page, count minus page size.
			if (countLog-logOffset-LOG_PAGE_STEP>=logPageSize) {
				logOffset+=LOG_PAGE_STEP;
				return LOG_PAGE_STEP;
			}

			logOffset=countLog-logPageSize;
			return logOffset;
		}
		logOffset=0;
		return 0;
	}


	/**
	 * 更新证书别名
	 */
	public void updateAccountCertAlias(long userID, String certAlias) {
		synchronized (this) {
			try {
				// The long id is written inside quotes so it matches the varchar userId text, for
				// example '12'; no listener is notified.
				dbHelper.getWritableDatabase().execSQL("UPDATE " + TABLE_ACCOUNTS + " SET " + COL_CERT_ALIAS + "='" + escapeSql(certAlias) + "' WHERE " + COL_USER_ID + "='" + userID + "'");

			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "" + e.getMessage());
			}

		}

	}

	//清除缓存中的图标
	public void clearCachedIcons(String owner) {
		synchronized (this) {
			try {
				// The owner is used as given, so it must equal the stored owner text exactly.
				dbHelper.getWritableDatabase().execSQL("DELETE FROM " + TABLE_CACHED_ICONS + " WHERE " + TABLE_CACHED_ICONS_OWNER + "='" + escapeSql(owner) + "'");
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "clearCachedIcons " + e.getMessage());
			}
		}
	}
	//设置证书密码
	public void setCertPassword(String crtAlias, String crtPassword) {
		synchronized (this) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				String qcertialias = escapeSql(crtAlias);
				int spint = 0;
				String cpwd = null;
				// A null password clears the flag and stores no encrypted text, after which
				// getCertPassword returns null for this alias.
				if (crtPassword != null) {
					cpwd = AesCipher.encrypt(crtPassword);
					spint = 1;
				}

				db.execSQL("UPDATE " + TABLE_CERTIFICATE + " set " + COL_SAVE_PASSWORD + " = " + spint + ", "
						+ COL_CERT_PASSWORD + " = '" + cpwd + "'" + " where " + COL_CERT_ALIAS + " = '" + qcertialias + "'");


			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "setCertPassword " + e.getMessage());
			}
		}

	}

	//清除日志数据
	public void clearLogData() {
		synchronized (this) {
			try {
				// Deletes every log row; the listener is told afterwards even if the delete
				// failed.
				dbHelper.getWritableDatabase().execSQL("DELETE FROM " + TABLE_LOG);
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "clearLogData " + e.getMessage());
			}

			if (logListener != null)
				logListener.onLogCleared();
		}
	}

	public void setCertificateListener(CertificateChangeListener listener) {
		certificateListener = listener;
	}

	/**
	 * 创建账户, 端口为空时使用443
	 */
	public void createAccount(String prmURL, String prmDesc, String prmUsername, boolean prmHidden, String portalName, String userID, String port, String certAlias, String serverCertAlias, int isStartVpn, int enableSyferlock, boolean savePassword, boolean showLoginWindow, boolean enableWebSSO, boolean enableWebAuth, boolean enableWXLogin, boolean enableSm2Auth, boolean enableXSign) {
		synchronized (this) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				String hiddenDB = "0";
				if (prmHidden)
					hiddenDB = "1";
				// A null or empty port defaults to "443". The url column is the primary key and
				// stores prmURL + AppConstants.SEPARATOR_COLON + port, so a second account with
				// the same host and port fails on insert. That failure is only logged, and
				// listeners are not notified.
				if (port == null || port.length() == 0)
					port = "443";
				String host = prmURL + AppConstants.SEPARATOR_COLON + port;
				MMLogUtils.i(LOG_TAG, "createAccount host: " + host);
				// Flags are stored as 1 or 0, while isStartVpn and enableSyferlock are stored as
				// the given ints, which AccountInfo later compares with the AddNewAccount values.
				// prefs and alias start empty, and autologin, speedTunnel and encrypt start at
				// '0'.
				int xsign = (enableXSign) ? 1 : 0;
				db.execSQL("insert into " + TABLE_ACCOUNTS + " (" + COL_URL + "," +
						COL_DESC + "," + COL_UNAME + "," + COL_PREFS + "," + COL_HIDDEN
						+ "," + COL_USER_ID + "," + COL_PORTAL_NAME + "," + COL_PORT + "," + COL_ALIAS + "," + COL_AUTOLOGIN + "," + COL_SPEED_TUNNEL + "," + COL_ENCRYPT + "," + COL_CERT_ALIAS + ","
						+ COL_SERVER_CERT_ALIAS + "," + COL_IS_START_VPN + ", " + COL_ENABLE_SYFERLOCK + ", " + COL_ACCOUNT_SAVE_PASSWORD + ", " + COL_SHOW_LOGIN_WINDOW + ", " + COL_ENABLE_WEB_SSO + ", " + COL_ENABLE_WEB_AUTH + ", " + COL_ENABLE_WX_LOGIN + ", " + COL_ENABLE_SM2_AUTH + ", " + COL_ENABLE_XSIGN + ")"
						+ "values('" + escapeSql(host) + "','" + escapeSql(prmDesc) + "','" + escapeSql(prmUsername) + "','','" + hiddenDB + "','" + escapeSql(userID) + "','" + escapeSql(portalName) + "','" + escapeSql(port) + "','','0','0','0','" + escapeSql(certAlias) + "','" + escapeSql(serverCertAlias) + "','" + isStartVpn + "', " + enableSyferlock + ", " + (savePassword?1:0) + ", " + (showLoginWindow?1:0) + ", " + (enableWebSSO?1:0) + ", " + (enableWebAuth?1:0) + ", " + (enableWXLogin?1:0) + ", " + (enableSm2Auth?1:0) + ", " + xsign + ")");

				if (accountListener != null)
					accountListener.onAccountChanged();
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "getAccount by userid " + e.getMessage());
			}
		}
	}

	//保存客户端ID
	public void setClientId(String cid) {
		// commit makes the new id durable before returning.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREF_CLIENT_ID, cid);
		editor.commit();
	}

	/**
	 * 删除账户及其缓存图标
	 */
	public void deleteAccount(String url) {
		// The url is used as given, not normalized, for both the account key and the icon owner;
		// the two deletes run as separate statements without a transaction.
		String checkHost = escapeSql(url);
		TextHelpers.logConcat("delAccount host: ", checkHost, "Array_Global");

		synchronized (this) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.execSQL("DELETE FROM " + TABLE_ACCOUNTS + " WHERE " + COL_URL + "='" + checkHost + "'");
				db.execSQL("DELETE FROM " + TABLE_CACHED_ICONS + " WHERE " + TABLE_CACHED_ICONS_OWNER + "='" + checkHost + "'");

				if (accountListener != null)
					accountListener.onAccountChanged();
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "delAccount " + e.getMessage());
			}
		}
	}

	//删除所有的桌面应用程序图标
	public void deleteAllDesktopIcons() {
		synchronized (this) {
			try {
				// Removes desktop icons for every host at once.
				dbHelper.getWritableDatabase().execSQL("DELETE FROM " + TABLE_DESKTOP_ICONS);
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "deleteAllDDIcons " + e.getMessage());
			}
		}
	}

	//设置当前门户网站
	public void setCurrentPortal(int port) {

		SharedPreferences.Editor editor = prefs.edit();
		// Stored with commit; getCurrentPortal returns 0 until this has run.
		editor.putInt(PREF_CURRENT_PORTAL, port);
		editor.commit();

	}

	//根据证书类型和站点删除证书
	public void deleteCertificateByType(String qcertialias, String serviceIp) {
		// The first parameter is matched against cert_type, and the normalized address against
		// site_ip; both must match for a row to go.
		String siteIp = TextHelpers.appendWithLabel(TextHelpers.newBuilder(serviceIp), AppConstants.SEPARATOR_COLON);
		TextHelpers.logConcat("deleteCerByType host: ", siteIp, "Array_Global");

		synchronized (this) {
			try {
				dbHelper.getWritableDatabase().execSQL("DELETE FROM " + TABLE_CERTIFICATE + " WHERE " + COL_CERT_TYPE + "='" + escapeSql(qcertialias) + "' AND " + COL_SITE_IP + "='" + escapeSql(siteIp) + "'");
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "deleteCertificate " + e.getMessage());
			}
		}
	}

	/**
	 * 添加或更新桌面图标
	 */
	public void setDesktopIcons(String host, String appid, String updateDate, byte[] iconData) {
		// Chooses insert or update by whether a row already exists for this host and app id. The
		// called methods take the same monitor again, which Java allows because intrinsic locks
		// are reentrant; a null cursor falls to the update branch.
		host = TextHelpers.appendWithLabel(TextHelpers.newBuilder(host), AppConstants.SEPARATOR_COLON);
		TextHelpers.logConcat("setDDIcons host: ", host, "Array_Global");

		synchronized (this) {
			Cursor c = null;
			try {
				c = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_DESKTOP_ICONS + " where " + COL_DD_AG_HOST + " = '"
						+ escapeSql(host) + "' and " + COL_DD_APPID + " = '" + escapeSql(appid) + "'", null);
				if (c != null && c.getCount() == 0) {
					insertDesktopIcons(host, appid, updateDate, iconData);
				} else {
					updateDesktopIcons(host, appid, updateDate, iconData);
				}
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "setDDIcons " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}
		}
	}


	//根据证书别名删除证书
	public void deleteCertificate(String certalias) {
		synchronized (this) {
			try {
				// Removes at most one row, since the alias is the primary key; no listener is
				// notified.
				dbHelper.getWritableDatabase().execSQL("DELETE FROM " + TABLE_CERTIFICATE + " WHERE " + COL_CERT_ALIAS + "='" + escapeSql(certalias) + "'");
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "deleteCertificate " + e.getMessage());
			}
		}
	}

	/**
	 * 设置VPN连接的DNS
	 */
	public void setVpnDns(String host, Set<String> dns) {
		host = TextHelpers.appendWithLabel(TextHelpers.newBuilder(host), AppConstants.SEPARATOR_COLON);
		TextHelpers.logConcat("setDNS host: ", host, "Array_Global");

		SharedPreferences.Editor editor = prefs.edit();
		// apply updates the in-memory preferences at once and writes to disk later, so getVpnDns
		// sees the new set as soon as this returns.
		editor.putStringSet(host + "_" + PREF_VPN_DNS, dns).apply();

		if (dnsListener != null)
			dnsListener.onDnsChanged(host);
	}

	//根据ag和应用程序ID删除桌面图标
	public void deleteDesktopIcon(String agHost, String agAppid) {
		synchronized (this) {
			try {
				// Host and app id are used as given, unlike setDesktopIcons and queryDesktopIcons,
				// which normalize the host first.
				dbHelper.getWritableDatabase().execSQL("DELETE FROM " + TABLE_DESKTOP_ICONS + " where " + COL_DD_AG_HOST + " = '"
						+ escapeSql(agHost) + "' and " + COL_DD_APPID + " = '" + escapeSql(agAppid) + "'");
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "deleteDDIcons " + e.getMessage());
			}
		}
	}

	public void setDnsChangeListener(DnsChangeListener listener) {
		dnsListener = listener;
	}


	//根据agHost删除桌面图标
	public void deleteDesktopIconsByHost(String agHost) {
		// Escaped for the query and logged in that escaped form; the host is not normalized.
		agHost = escapeSql(agHost);
		TextHelpers.logConcat("deleteDDIconsByHost host: ", agHost, "Array_Global");

		synchronized (this) {
			try {
				dbHelper.getWritableDatabase().execSQL("DELETE FROM " + TABLE_DESKTOP_ICONS + " where " + COL_DD_AG_HOST + " = '" + agHost + "'");
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "deleteDDIconsByHost " + e.getMessage());
			}
		}
	}


	/**
	 * 设置最后的登陆方法
	 */
	public void setLastMethod(String url, String method) {
		url = TextHelpers.appendWithLabel(TextHelpers.newBuilder(url), AppConstants.SEPARATOR_COLON);
		TextHelpers.logConcat("setLastMethod host: ", url, "Array_Global");
		synchronized (this) {
			try {

				// The url is normalized first, so callers pass the host the same way as to
				// getLastMethod.
				dbHelper.getWritableDatabase().execSQL("UPDATE " + TABLE_ACCOUNTS + " set " + COL_LAST_METHOD + " = '" + escapeSql(method)
						+ "' where " + COL_URL + " = '" + escapeSql(url) + "'");

			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "setLastMethod " + e.getMessage());
			}
		}
	}


	/**
	 * 根据名字获取账户信息AccountInfo对象
	 */
	@SuppressLint("Range")
	public AccountInfo getAccountByDesc(String checkName) {
		// Returns the first row with this description, or null when none matches; desc is not
		// unique, so with duplicates only the first row is used. Failures print a stack trace
		// instead of being logged.
		checkName = escapeSql(checkName);
		synchronized (this) {
			Cursor c = null;
			AccountInfo info = null;
			try {
				c = dbHelper.getReadableDatabase().rawQuery("SELECT * from " + TABLE_ACCOUNTS + " where " + COL_DESC + "='" + checkName + "'", null);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					info = new AccountInfo(
							getHostOnly(c.getString(c.getColumnIndex(COL_URL))),
							c.getString(c.getColumnIndex(COL_DESC)),
							c.getString(c.getColumnIndex(COL_UNAME)),
							c.getString(c.getColumnIndex(COL_PREFS)),
							c.getString(c.getColumnIndex(COL_CERT_ALIAS)),
							c.getString(c.getColumnIndex(COL_SERVER_CERT_ALIAS)),
							c.getInt(c.getColumnIndex(COL_IS_START_VPN)),
							c.getInt(c.getColumnIndex(COL_ENABLE_SYFERLOCK)),
							c.getInt(c.getColumnIndex(COL_VERIFY_CERT)),
							c.getInt(c.getColumnIndex(COL_ACCOUNT_SAVE_PASSWORD)),
							c.getInt(c.getColumnIndex(COL_SHOW_LOGIN_WINDOW)),
							c.getInt(c.getColumnIndex(COL_ENABLE_WEB_SSO)),
							c.getInt(c.getColumnIndex(COL_ENABLE_WEB_AUTH)),
							c.getInt(c.getColumnIndex(COL_ENABLE_WX_LOGIN)),
							c.getInt(c.getColumnIndex(COL_ENABLE_SM2_AUTH)),
							c.getInt(c.getColumnIndex(COL_ENABLE_XSIGN)),
							c.getString(c.getColumnIndex(COL_DETECTION_ADDRESS)),
							c.getString(c.getColumnIndex(COL_RECONNECT_TIME)),
							c.getInt(c.getColumnIndex(COL_AUTO_RECONNECT)),
							c.getString(c.getColumnIndex(COL_EXT1)),
							c.getString(c.getColumnIndex(COL_EXT2)),
							c.getString(c.getColumnIndex(COL_EXT3)),
							c.getString(c.getColumnIndex(COL_EXT4)),
							c.getString(c.getColumnIndex(COL_EXT5)),
							c.getString(c.getColumnIndex(COL_EXT6)),
							c.getString(c.getColumnIndex(COL_EXT7)),
							c.getString(c.getColumnIndex(COL_EXT8)),
							c.getString(c.getColumnIndex(COL_EXT9)),
							c.getString(c.getColumnIndex(COL_EXT10)));
					// The setters after the constructor parse text columns with Integer.parseInt;
					// a non-numeric value throws into the catch, and the partly filled info is
					// still returned.
					info.setUserId(c.getString(c.getColumnIndex(COL_USER_ID)));
					info.setPortalName(c.getString(c.getColumnIndex(COL_PORTAL_NAME)));
					info.setPort(c.getString(c.getColumnIndex(COL_PORT)));
					info.setAlias(c.getString(c.getColumnIndex(COL_ALIAS)));
					info.setAutoLogin(c.getString(c.getColumnIndex(COL_AUTOLOGIN)));
					info.setSpeedTunnel(c.getString(c.getColumnIndex(COL_SPEED_TUNNEL)));
					info.setEncrypt(c.getString(c.getColumnIndex(COL_ENCRYPT)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
			}

			return info;
		}
	}

	//设置是否记录日志
	public void setLogEnabled(boolean enabled) {
		synchronized (this) {
			try {

				// The field follows only after the UPDATE succeeds, unlike setLogLevel, which
				// changes its field first.
				dbHelper.getWritableDatabase().execSQL("UPDATE " + TABLE_SETTINGS + " SET " + COL_LOG_ENABLED + "=" + (enabled?1:0));
				logEnabled=(enabled?1:0);

			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "setLogEnabled " + e.getMessage());
			}
		}
	}

	public String getFilesDirPath() {
		// Needs init, since context is set only by initPreferences.
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 设置日志级别
	 */
	public void setLogLevel(int level) {
		synchronized (this) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// The in-memory filter changes before the UPDATE, so getLogText uses the new level
				// even when the database write fails.
				logLevelFilter = level;
				db.execSQL("UPDATE " + TABLE_SETTINGS + " SET " + COL_LOG_LEVEL + "=" + level);
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "setLogLevel " + e.getMessage());
			}
		}
	}

	//获取访问vpn 模式
	public String getAccessMode() {
		// The fallback comes from VpnManager and is evaluated on every call, even when a stored
		// mode exists.
		return prefs.getString(PREF_ACCESS_MODE, VpnManager.getInstance().getAccessModeString());
	}

	/**
	 * 设置NumLock是否打开
	 */
	public void setNumLock(boolean enable) {
		synchronized (this) {
			try {
				// Writes 1 or 0 to every row, which isNumLockEnabled reads back from the first.
				dbHelper.getWritableDatabase().execSQL("UPDATE " + TABLE_NUM_LOCK + " SET " + TABLE_NUM_LOCK_115_ENABLED + "=" + ((enable) ? 1 : 0));
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "setNumLock " + e.getMessage());
			}
		}
	}

	/**
	 * 获取UserId对应的AccountInfo对象
	 */
	@SuppressLint("Range")
	public AccountInfo getAccountByUserId(long checkId) {
		synchronized (this) {
			Cursor c = null;
			AccountInfo info = null;
			try {
				// The numeric id is quoted so it compares as text against the varchar userId
				// column; the first matching row is used.
				c = dbHelper.getReadableDatabase().rawQuery("SELECT * from " + TABLE_ACCOUNTS + " where " + COL_USER_ID + "='" + checkId + "'", null);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					info = new AccountInfo(
							getHostOnly(c.getString(c.getColumnIndex(COL_URL))),
							c.getString(c.getColumnIndex(COL_DESC)),
							c.getString(c.getColumnIndex(COL_UNAME)),
							c.getString(c.getColumnIndex(COL_PREFS)),
							c.getString(c.getColumnIndex(COL_CERT_ALIAS)),
							c.getString(c.getColumnIndex(COL_SERVER_CERT_ALIAS)),
							c.getInt(c.getColumnIndex(COL_IS_START_VPN)),
							c.getInt(c.getColumnIndex(COL_ENABLE_SYFERLOCK)),
							c.getInt(c.getColumnIndex(COL_VERIFY_CERT)),
							c.getInt(c.getColumnIndex(COL_ACCOUNT_SAVE_PASSWORD)),
							c.getInt(c.getColumnIndex(COL_SHOW_LOGIN_WINDOW)),
							c.getInt(c.getColumnIndex(COL_ENABLE_WEB_SSO)),
							c.getInt(c.getColumnIndex(COL_ENABLE_WEB_AUTH)),
							c.getInt(c.getColumnIndex(COL_ENABLE_WX_LOGIN)),
							c.getInt(c.getColumnIndex(COL_ENABLE_SM2_AUTH)),
							c.getInt(c.getColumnIndex(COL_ENABLE_XSIGN)),
							c.getString(c.getColumnIndex(COL_DETECTION_ADDRESS)),
							c.getString(c.getColumnIndex(COL_RECONNECT_TIME)),
							c.getInt(c.getColumnIndex(COL_AUTO_RECONNECT)),
							c.getString(c.getColumnIndex(COL_EXT1)),
							c.getString(c.getColumnIndex(COL_EXT2)),
							c.getString(c.getColumnIndex(COL_EXT3)),
							c.getString(c.getColumnIndex(COL_EXT4)),
							c.getString(c.getColumnIndex(COL_EXT5)),
							c.getString(c.getColumnIndex(COL_EXT6)),
							c.getString(c.getColumnIndex(COL_EXT7)),
							c.getString(c.getColumnIndex(COL_EXT8)),
							c.getString(c.getColumnIndex(COL_EXT9)),
							c.getString(c.getColumnIndex(COL_EXT10)));

                    info.setUserId(c.getString(c.getColumnIndex(COL_USER_ID)));
					info.setPortalName(c.getString(c.getColumnIndex(COL_PORTAL_NAME)));
					info.setPort(c.getString(c.getColumnIndex(COL_PORT)));
					info.setAlias(c.getString(c.getColumnIndex(COL_ALIAS)));
					info.setAutoLogin(c.getString(c.getColumnIndex(COL_AUTOLOGIN)));
					info.setSpeedTunnel(c.getString(c.getColumnIndex(COL_SPEED_TUNNEL)));
					info.setEncrypt(c.getString(c.getColumnIndex(COL_ENCRYPT)));

				}
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "getAccount by userid " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}

			return info;
		}
	}

	//保存服务器DNS
	public void updateAccountServerDns(String host, Set<String> dns){
		host = TextHelpers.appendWithLabel(TextHelpers.newBuilder(host), AppConstants.SEPARATOR_COLON);
		TextHelpers.logConcat("setServerDNS host: ", host, "Array_Global");

		SharedPreferences.Editor editor = prefs.edit();
		// apply writes asynchronously; unlike setVpnDns, no DNS listener is told.
		editor.putStringSet(host+"_"+PREF_VPN_SERVER_DNS, dns);
		editor.apply();
	}

	/**
	 *获取账号信息对象，根据desc
	 */
	@SuppressLint("Range")
	public AccountInfo getAccountByDescExact(String checkName) {
		synchronized (this) {
			Cursor c = null;
			AccountInfo info = null;
			try {
				// Builds the same AccountInfo as getAccountByDesc from the first row whose desc
				// matches; failures are logged through MMLogUtils instead of printed.
				c = dbHelper.getReadableDatabase().rawQuery("SELECT * from " + TABLE_ACCOUNTS + " where (" + COL_DESC + "='" + escapeSql(checkName) + "')", null);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					info = new AccountInfo(
							getHostOnly(c.getString(c.getColumnIndex(COL_URL))),
							c.getString(c.getColumnIndex(COL_DESC)),
							c.getString(c.getColumnIndex(COL_UNAME)),
							c.getString(c.getColumnIndex(COL_PREFS)),
							c.getString(c.getColumnIndex(COL_CERT_ALIAS)),
							c.getString(c.getColumnIndex(COL_SERVER_CERT_ALIAS)),
							c.getInt(c.getColumnIndex(COL_IS_START_VPN)),
							c.getInt(c.getColumnIndex(COL_ENABLE_SYFERLOCK)),
							c.getInt(c.getColumnIndex(COL_VERIFY_CERT)),
							c.getInt(c.getColumnIndex(COL_ACCOUNT_SAVE_PASSWORD)),
							c.getInt(c.getColumnIndex(COL_SHOW_LOGIN_WINDOW)),
							c.getInt(c.getColumnIndex(COL_ENABLE_WEB_SSO)),
							c.getInt(c.getColumnIndex(COL_ENABLE_WEB_AUTH)),
							c.getInt(c.getColumnIndex(COL_ENABLE_WX_LOGIN)),
							c.getInt(c.getColumnIndex(COL_ENABLE_SM2_AUTH)),
							c.getInt(c.getColumnIndex(COL_ENABLE_XSIGN)),
							c.getString(c.getColumnIndex(COL_DETECTION_ADDRESS)),
							c.getString(c.getColumnIndex(COL_RECONNECT_TIME)),
							c.getInt(c.getColumnIndex(COL_AUTO_RECONNECT)),
							c.getString(c.getColumnIndex(COL_EXT1)),
							c.getString(c.getColumnIndex(COL_EXT2)),
							c.getString(c.getColumnIndex(COL_EXT3)),
							c.getString(c.getColumnIndex(COL_EXT4)),
							c.getString(c.getColumnIndex(COL_EXT5)),
							c.getString(c.getColumnIndex(COL_EXT6)),
							c.getString(c.getColumnIndex(COL_EXT7)),
							c.getString(c.getColumnIndex(COL_EXT8)),
							c.getString(c.getColumnIndex(COL_EXT9)),
							c.getString(c.getColumnIndex(COL_EXT10)));
                    info.setUserId(c.getString(c.getColumnIndex(COL_USER_ID)));
					info.setPortalName(c.getString(c.getColumnIndex(COL_PORTAL_NAME)));
					info.setPort(c.getString(c.getColumnIndex(COL_PORT)));
					info.setAlias(c.getString(c.getColumnIndex(COL_ALIAS)));
					info.setAutoLogin(c.getString(c.getColumnIndex(COL_AUTOLOGIN)));
					info.setSpeedTunnel(c.getString(c.getColumnIndex(COL_SPEED_TUNNEL)));
					info.setEncrypt(c.getString(c.getColumnIndex(COL_ENCRYPT)));

				}
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "getAccount by userid " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}
			return info;
		}
	}

	/**
	 * 获取所有未隐藏的账户, 没有账户时返回null
	 */
	@SuppressLint("Range")
	public AccountInfo[] getAccounts() {
		synchronized (this) {
			Cursor c = null;
			AccountInfo[] accounts = null;
			try {
				c = dbHelper.getReadableDatabase().rawQuery("SELECT * from " + TABLE_ACCOUNTS + " WHERE " + COL_HIDDEN + "=0", null);
				if (c != null) {
					// No visible accounts gives null rather than an empty array, and the finally
					// block still closes the cursor.
					if (c.getCount() < 1) {
						return null;
					}
					accounts = new AccountInfo[c.getCount()];
					c.moveToFirst();
					// Fills one AccountInfo per visible row in cursor order; a parse failure
					// inside the loop leaves the remaining slots null.
					for (int i = 0; i < c.getCount(); i++) {
						accounts[i] = new AccountInfo(
								getHostOnly(c.getString(c.getColumnIndex(COL_URL))),
								c.getString(c.getColumnIndex(COL_DESC)),
								c.getString(c.getColumnIndex(COL_UNAME)),
								c.getString(c.getColumnIndex(COL_PREFS)),
								c.getString(c.getColumnIndex(COL_CERT_ALIAS)),
								c.getString(c.getColumnIndex(COL_SERVER_CERT_ALIAS)),
								c.getInt(c.getColumnIndex(COL_IS_START_VPN)),
								c.getInt(c.getColumnIndex(COL_ENABLE_SYFERLOCK)),
								c.getInt(c.getColumnIndex(COL_VERIFY_CERT)),
								c.getInt(c.getColumnIndex(COL_ACCOUNT_SAVE_PASSWORD)),
								c.getInt(c.getColumnIndex(COL_SHOW_LOGIN_WINDOW)),
								c.getInt(c.getColumnIndex(COL_ENABLE_WEB_SSO)),
								c.getInt(c.getColumnIndex(COL_ENABLE_WEB_AUTH)),
								c.getInt(c.getColumnIndex(COL_ENABLE_WX_LOGIN)),
								c.getInt(c.getColumnIndex(COL_ENABLE_SM2_AUTH)),
								c.getInt(c.getColumnIndex(COL_ENABLE_XSIGN)),
								c.getString(c.getColumnIndex(COL_DETECTION_ADDRESS)),
								c.getString(c.getColumnIndex(COL_RECONNECT_TIME)),
								c.getInt(c.getColumnIndex(COL_AUTO_RECONNECT)),
								c.getString(c.getColumnIndex(COL_EXT1)),
								c.getString(c.getColumnIndex(COL_EXT2)),
								c.getString(c.getColumnIndex(COL_EXT3)),
								c.getString(c.getColumnIndex(COL_EXT4)),
								c.getString(c.getColumnIndex(COL_EXT5)),
								c.getString(c.getColumnIndex(COL_EXT6)),
								c.getString(c.getColumnIndex(COL_EXT7)),
								c.getString(c.getColumnIndex(COL_EXT8)),
								c.getString(c.getColumnIndex(COL_EXT9)),
								c.getString(c.getColumnIndex(COL_EXT10)));
						accounts[i].setUserId(c.getString(c.getColumnIndex(COL_USER_ID)));
						accounts[i].setPortalName(c.getString(c.getColumnIndex(COL_PORTAL_NAME)));
						accounts[i].setPort(c.getString(c.getColumnIndex(COL_PORT)));
						accounts[i].setAlias(c.getString(c.getColumnIndex(COL_ALIAS)));
						accounts[i].setAutoLogin(c.getString(c.getColumnIndex(COL_AUTOLOGIN)));
						accounts[i].setSpeedTunnel(c.getString(c.getColumnIndex(COL_SPEED_TUNNEL)));
						accounts[i].setEncrypt(c.getString(c.getColumnIndex(COL_ENCRYPT)));
						c.moveToNext();
					}
				}
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "getAccounts " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}

			// A null result is logged as length 0.
			MMLogUtils.i(LOG_TAG, "get accounts length = " + (accounts != null ? accounts.length : 0));
			return accounts;
		}
	}

	//更新账户的alias
	public void updateAccountAlias(String prmUrl, String lastaccess) {
		prmUrl = TextHelpers.appendWithLabel(TextHelpers.newBuilder(prmUrl), AppConstants.SEPARATOR_COLON);
		TextHelpers.logConcat("updateAccount host: ", prmUrl, "Array_Global");

		synchronized (this) {
			try {
				// The lastaccess argument is stored in the alias column for the normalized url; no
				// listener is notified.
				dbHelper.getWritableDatabase().execSQL("UPDATE " + TABLE_ACCOUNTS + " SET " + COL_ALIAS + "= '" + escapeSql(lastaccess) + "' WHERE " + COL_URL + "='" + escapeSql(prmUrl) + "'");
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "updateAccount " + e.getMessage());
			}
		}
	}

	/**
	 * 获取所有证书信息, 服务器证书只保留该站点的, 双向认证证书只保留同一主机的
	 */
	@SuppressLint("Range")
	public ArrayList<CertInfo> getAllCertInfos(String ip) {
		// ip is normalized only when it lacks AppConstants.SEPARATOR_COLON. Otherwise it is used
		// as given and must equal site_ip exactly for server certificates to be kept.
		if (!ip.contains(AppConstants.SEPARATOR_COLON)) {
			ip = TextHelpers.appendWithLabel(TextHelpers.newBuilder(ip), AppConstants.SEPARATOR_COLON);
		}
		MMLogUtils.i(LOG_TAG, "getAllCertInfos host: " + ip);
		ArrayList<CertInfo> list = new ArrayList<>();
		synchronized (this) {
			Cursor c = null;
			try {
				// Every certificate is read first, then the two passes below drop entries that
				// belong to other sites.
				c = dbHelper.getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_CERTIFICATE, null);
				if (c.getCount() > 0) {
					while (c.moveToNext()) {
						CertInfo di = new CertInfo(c.getString(c.getColumnIndex(COL_CERT_ALIAS)), null);
						di.setIssuerDN(c.getString(c.getColumnIndex(COL_CERT_ISSUER)));
						di.setSubjectDN(c.getString(c.getColumnIndex(COL_CERT_SUBJECT)));
						di.setNotAfter(c.getString(c.getColumnIndex(COL_NOT_AFTER)));
						di.setCrtType(c.getString(c.getColumnIndex(COL_CERT_TYPE)));
						di.setSiteIp(c.getString(c.getColumnIndex(COL_SITE_IP)));
						list.add(di);
					}
					// Walking from the end lets remove(i) run without shifting entries still to be
					// visited. A server certificate stays only when its site_ip equals ip exactly,
					// or when its type or site is empty.
					for (int i = list.size() - 1; i >= 0; i--) {
						if (!TextUtils.isEmpty(list.get(i).getCrtType())
								&& !TextUtils.isEmpty(list.get(i).getSiteIp())
								&& list.get(i).getCrtType().equals(CERT_TYPE_SERVER)
								&& !list.get(i).getSiteIp().equals(ip)) {
							list.remove(i);
						}
					}
					for (int i = list.size() - 1; i >= 0; i--) {
						if (!TextUtils.isEmpty(list.get(i).getCrtType())
								&& list.get(i).getCrtType().equals(CERT_TYPE_CLIENT_MAUTH_VSITE)
								&& !list.get(i).getSiteIp().split(":")[0].equals(ip.split(":")[0])) {
							list.remove(i);
						}
					}
				}
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "getAllCertInfos " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}
			return list;
		}
	}

	/**
	 * 根据userId更新账户
	 */
	public void updateAccount(String prmURL, String prmDesc, String prmUsername, String portalName, String port, String userID, String certAlias, String serverCertAlias, int autoStartVpn, int enableSyferlock, boolean savePassword, boolean showLoginWindow, boolean enableWebSSO, boolean enableWebAuth, boolean enableWXLogin, boolean enableSm2Auth, boolean enableXSign) {
		synchronized (this) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				String url = escapeSql(prmURL);
				String desc = escapeSql(prmDesc);
				String username = escapeSql(prmUsername);
				String portal = escapeSql(portalName);
				String alias = escapeSql(certAlias);
				String serverAlias = escapeSql(serverCertAlias);
				int xsign = (enableXSign) ? 1 : 0;
				// As in createAccount, a null or empty port is replaced by "443". The row is found
				// by userId and its url key rewritten; if the new key collides with another
				// account, the UPDATE fails and is only logged.
				if (port == null || port.length() == 0)
					port = "443";
				// The row is selected by userId, so changing host or port rewrites that row's url
				// key in place.
				String host = url + AppConstants.SEPARATOR_COLON + escapeSql(port);
				MMLogUtils.i(LOG_TAG, "updateAccount host: " + host);
				db.execSQL("UPDATE " + TABLE_ACCOUNTS + " SET " + COL_URL + "= '" + host + "'," + COL_DESC + "= '" + desc + "'," + COL_UNAME + "='" + username
						+ "'," + COL_PORTAL_NAME + "='" + portal + "'," + COL_PORT + "='" + escapeSql(port) + "'," + COL_CERT_ALIAS + "='" + alias + "', " + COL_SERVER_CERT_ALIAS + "='"
						+ serverAlias + "', " + COL_IS_START_VPN + "=" + autoStartVpn + ", " + COL_ENABLE_SYFERLOCK + "=" + enableSyferlock
						+ ", " + COL_ACCOUNT_SAVE_PASSWORD + "=" + (savePassword?1:0) + ", " + COL_SHOW_LOGIN_WINDOW + "="
						+ (showLoginWindow?1:0) + ", " + COL_ENABLE_WEB_SSO + "=" + (enableWebSSO?1:0)
						+ ", " + COL_ENABLE_WEB_AUTH + "=" + (enableWebAuth?1:0) + ", " + COL_ENABLE_WX_LOGIN + "="
						+ (enableWXLogin?1:0) + ", " + COL_ENABLE_SM2_AUTH + "=" + (enableSm2Auth?1:0) + ", " + COL_ENABLE_XSIGN + "="
						+ xsign + " WHERE " + COL_USER_ID + "='" + escapeSql(userID) + "'");

				if (accountListener != null)
					accountListener.onAccountChanged();
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "updateAccount " + e.getMessage());
			}
		}
	}

	//获取音频模式
	public int getAudioMode() {
		return prefs.getInt(PREF_AUDIO_MODE, 0);
	}

	//根据desc更新账户的地址和端口
	public void updateAccountHostPort(String host, String port, String desc) {
		// There is no try here, so a failing statement throws to the caller and the listener is
		// not told. Every row with this description is updated.
		synchronized (this) {
			dbHelper.getWritableDatabase().execSQL("UPDATE " + TABLE_ACCOUNTS + " SET " + COL_URL + "='" + escapeSql(host + AppConstants.SEPARATOR_COLON + port) + "', " + COL_PORT + "='" + escapeSql(port) + "' WHERE " + COL_DESC + "='"
					+ escapeSql(desc) + "'");
			if (accountListener != null)
				accountListener.onAccountChanged();
		}
	}

	//获取缓存的图标
	public byte[] getCachedIcon(String owner, String iconId) {
		// Normalizes the owner to match updateCachedIcon; returns null when no icon is stored or
		// the query fails.
		owner = TextHelpers.appendWithLabel(TextHelpers.newBuilder(owner), AppConstants.SEPARATOR_COLON);
		TextHelpers.logConcat("getCachedIcon host: ", owner, "Array_Global");

		synchronized (this) {
			byte[] data = null;
			Cursor c = null;
			try {
				c = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_CACHED_ICONS + " WHERE " + TABLE_CACHED_ICONS_OWNER + "='" + escapeSql(owner) + "' AND " + COL_ID + "='"
						+ escapeSql(iconId) + "'", null);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					data = c.getBlob(c.getColumnIndex(TABLE_CACHED_ICONS_DATA));
				}
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "getCachedIcon " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}
			return data;
		}
	}

	//更新账户的服务器证书别名
	public void updateAccountServerCertAlias(String prmURL, String caAlias) {
		TextHelpers.logConcat("updateAccountFromCA host: ", prmURL, "Array_Global");

		synchronized (this) {
			try {
				// The url is used as given, without normalization.
				dbHelper.getWritableDatabase().execSQL("UPDATE " + TABLE_ACCOUNTS + " SET " + COL_SERVER_CERT_ALIAS + "='" + escapeSql(caAlias) + "' WHERE " + COL_URL + "='" + escapeSql(prmURL) + "'");
				if (accountListener != null)
					accountListener.onAccountChanged();
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "updateAccount " + e.getMessage());
			}
		}
	}

	//根据证书文件名获取证书别名
	@SuppressLint("Range")
	public String getCertAlias(String filename) {
		synchronized (this) {
			String alias = null;
			Cursor c = null;
			try {
				// Returns the alias of the first row with this file name, or null when none
				// matches.
				c = dbHelper.getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_CERTIFICATE + " WHERE " + COL_CERT_FILE_NAME + "='" + escapeSql(filename) + "'", null);
				if (c.getCount() > 0) {
					c.moveToFirst();
					alias = c.getString(c.getColumnIndex(COL_CERT_ALIAS));
				}
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "getCertAlias " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}
			return alias;
		}
	}

	//更新账户的网络检测设置
	public void updateAccountNetSettings(int userId, String detectionAddress, String reconnectTime, int autoReconnect, String ext1) {
		MMLogUtils.i(LOG_TAG, TextHelpers.concatToBuilder("updateAccountNetSettings, detectionAddress=", detectionAddress, ", reconnectTime=", reconnectTime,
				", autoReconnect=").append(autoReconnect).append(", ext1=").append(ext1).toString());
		synchronized (this) {
			// No try here either: a database error reaches the caller, and the listener fires only
			// after success. The int id compares against the text userId column.
			dbHelper.getWritableDatabase().execSQL("UPDATE " + TABLE_ACCOUNTS + " SET " + COL_DETECTION_ADDRESS + "='" + escapeSql(detectionAddress) + "', " + COL_RECONNECT_TIME + "='"
					+ escapeSql(reconnectTime) + "', " + COL_AUTO_RECONNECT + "=" + autoReconnect + ", " + COL_EXT1 + "='" + escapeSql(ext1) + "' WHERE " + COL_USER_ID + "="
					+ userId);
			if (accountListener != null)
				accountListener.onAccountChanged();
		}
	}

	public int getCertCount(String ip) {
		// Counts only the certificates left after getAllCertInfos' site filtering, not every
		// stored row.
		return getAllCertInfos(ip).size();
	}

	//清空账户的ext1
	public void clearAccountExt1(int userId) {
		synchronized (this) {
			// Throws to the caller on failure; the listener is told only after success.
			dbHelper.getWritableDatabase().execSQL("UPDATE " + TABLE_ACCOUNTS + " SET " + COL_EXT1 + "='' WHERE " + COL_USER_ID + "=" + userId);
			if (accountListener != null)
				accountListener.onAccountChanged();
		}
	}

	//根据证书别名获取证书文件名
	@SuppressLint("Range")
	public String getCertFileName(String alias) {
		synchronized (this) {
			String fileName = null;
			Cursor c = null;
			try {
				c = dbHelper.getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_CERTIFICATE + " WHERE " + COL_CERT_ALIAS + "='" + escapeSql(alias) + "'", null);
				// addCertificate treats a non-empty result as proof that the alias already exists.
				if (c.getCount() > 0) {
					c.moveToFirst();
					fileName = c.getString(c.getColumnIndex(COL_CERT_FILE_NAME));
				}
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "getCertFile " + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}
			return fileName;
		}
	}

	//同时更新是否保存密码和是否显示登陆窗口
	public void updateAccountSavePassword(String prmUrl, boolean rememberPass) {
		prmUrl = TextHelpers.appendWithLabel(TextHelpers.newBuilder(prmUrl), AppConstants.SEPARATOR_COLON);
		TextHelpers.logConcat("updateAccountSetUserName host: ", prmUrl, "Array_Global");

		synchronized (this) {
			try {
				// Both columns get the same value; the quoted '1' or '0' is stored as an integer
				// through the column's INTEGER affinity.
				dbHelper.getWritableDatabase().execSQL("UPDATE " + TABLE_ACCOUNTS + " SET " + COL_ACCOUNT_SAVE_PASSWORD + " = " + (rememberPass?1:0)
						+ ", " + COL_SHOW_LOGIN_WINDOW + " = '" + (rememberPass?1:0) + "' WHERE " + COL_URL + "='" + escapeSql(prmUrl) + "'");
				if (accountListener != null)
					accountListener.onAccountChanged();
			} catch (Exception e) {
				MMLogUtils.e(LOG_TAG, "updateAccount " + e.getMessage());
			}
		}
	}

	/**
	 * 登陆信息, 从页面内容中解析登陆方法列表
	 */
	public class LoginInfo {
		/**
		 * An inner, non-static class, so creating one needs an AccountStore instance.
		 */
		public int type;
		private String loginInfo;
		private JSONArray methods;

		public LoginInfo() {
			type = 0;
			loginInfo = "";
			methods = null;
		}

		/**
		 * Parsing happens through setLoginInfo, so a null info string throws here.
		 */
		public LoginInfo(int prmType, String prmLoginInfo) {
			type = prmType;
			setLoginInfo(prmLoginInfo);
		}

		public JSONArray getMethods() {
			return methods;
		}

		public String getLoginInfo() {
			return loginInfo;
		}

		public int getType() {
			return type;
		}

		public void setLoginInfo(String prmInfo) {
			loginInfo = prmInfo;
			// Searches for the marker, then for the first '[' after it, and parses from there as a
			// JSONArray. A parse error sets methods to null; when the marker or bracket is absent,
			// methods keeps its previous value.
			int start = prmInfo.indexOf("var _AN_aaa_method = ");
			if (start > -1) {
				String rest = prmInfo.substring(start);
				int arrayStart = rest.indexOf("[");
				if (arrayStart > -1) {
					String arrayText = rest.substring(arrayStart);
					JSONArray array = null;
					try {
						array = new JSONArray(arrayText);
					} catch (JSONException e) {
					}
					methods = array;
				}
			}
		}
	}

	public static class SetCodeInfo {
		private String siteDomain;
		private int port=443;
		private String setCodeUrl;

		/**
		 * The only constructor, so the initializer value 443 is always replaced by the given port.
		 */
		public SetCodeInfo(String siteDomain, int port, String setCodeUrl) {
			this.siteDomain = siteDomain;
			this.port = port;
			this.setCodeUrl = setCodeUrl;
		}

		public int getPort() {
			return port;
		}

		public String getSetCodeUrl() {
			return setCodeUrl;
		}

		public String getSiteDomain() {
			return siteDomain;
		}

	}

	public static class AccountInfo {

		/**
		 * Holds the part of the raw url after the first slash; getPath fills it once.
		 */
		private String path = "";
		private String userId = "-1";
		private String portalName = "";
		private int port = 443;
		private String alias = "";
		private String certAlias = "";
		private String serverCertAlias = "";
		private boolean autoLogin = false;
		private boolean speedTunnel = false;
		private boolean encrypt = false;
		private boolean autoStartVpn = true;
		private boolean enableSyferlock = false;
		/**
		 * verifyCert, enableWebSso and reconnectTime defaults match the accounts column defaults
		 * 1, 1 and '300'.
		 */
		private boolean verifyCert = true;
		private boolean savePassword = false;
		private boolean showLoginWindow = false;
		private boolean enableWebSso = true;
		private boolean enableWebAuth = false;
		private boolean enableWxLogin = false;
		private boolean enableSm2Auth = false;
		private boolean enableXsign = false;
		private String detectionAddress = "";
		private String reconnectTime = "300";
		private boolean autoReconnect = false;
		private String ext1 = "";
		private String ext2 = "";
		private String ext3 = "";
		private String ext4 = "";
		private String ext5 = "";
		private String ext6 = "";
		private String ext7 = "";
		private String ext8 = "";
		private String ext9 = "";
		private String ext10 = "";
		/**
		 * rawUrl keeps the text as passed in, while url becomes its part before the first slash.
		 */
		private String rawUrl;
		private String url;
		private String desc;
		private String username;

		/**
		 * showLoginWindow and enableWebSso are not parameters here and keep their field defaults,
		 * false and true.
		 */
		public AccountInfo(String Url, String Desc, String Username, String Prefs, String CertAlias, String ServerCertAlias, boolean autoStartVpn, boolean enableSyferlock, boolean verifyCert, boolean savePassword, boolean enableWebAuth, boolean enableWXLogin, boolean enableSm2Auth, boolean enableXSign) {
			rawUrl = Url;
			url = Url;
			// Called for its side effect: it splits rawUrl so url and path are set before the
			// object is used.
			getPath();
			desc = Desc;
			username = Username;
			certAlias = CertAlias;
			serverCertAlias = ServerCertAlias;
			this.autoStartVpn = autoStartVpn;
			this.enableSyferlock = enableSyferlock;
			this.verifyCert = verifyCert;
			this.savePassword = savePassword;
			this.enableWebAuth = enableWebAuth;
			this.enableWxLogin = enableWXLogin;
			this.enableSm2Auth = enableSm2Auth;
			this.enableXsign = enableXSign;
		}

		public AccountInfo(String Url, String Desc, String Username, String Prefs, String CertAlias, String ServerCertAlias, int autoStartVpn, int enableSyferlock, int verifyCert, int savePassword, int showLoginWindow, int enableWebSSO, int enableWebAuth, int enableWXLogin, int enableSm2Auth, int enableXSign) {
			rawUrl = Url;
			url = Url;
			getPath();
			desc = Desc;
			username = Username;


			certAlias = CertAlias;
			serverCertAlias = ServerCertAlias;
			// True only when the stored int equals the enum's value; any other number, including
			// other nonzero ones, gives false.
			this.autoStartVpn = AddNewAccount.AutoStartMode.AutoStartVpn.getValue() == autoStartVpn;
			this.enableSyferlock = AddNewAccount.EnableState.Enable.getValue() == enableSyferlock;
			// Every other flag is nonzero-means-true, so both 1 and 2 give true.
			this.verifyCert = !(verifyCert == 0);
			this.savePassword = !(savePassword == 0);
			this.showLoginWindow = !(showLoginWindow == 0);
			this.enableWebSso = !(enableWebSSO == 0);
			this.enableWebAuth = !(enableWebAuth == 0);
			this.enableWxLogin = !(enableWXLogin == 0);
			this.enableSm2Auth = !(enableSm2Auth == 0);
			this.enableXsign = !(enableXSign == 0);
		}

		/**
		 * @param Prefs  未使用
		 * @param CertAlias  用户证书别名
		 */
		public AccountInfo(String Url, String Desc, String Username, String Prefs, String CertAlias, String ServerCertAlias, int autoStartVpn, int enableSyferlock, int verifyCert, int savePassword, int showLoginWindow, int enableWebSSO, int enableWebAuth, int enableWXLogin, int enableSm2Auth, int enableXSign, String detectionAddress, String reconnTime, int autoReconnect, String ext1, String ext2, String ext3, String ext4, String ext5, String ext6, String ext7, String ext8, String ext9, String ext10) {
			rawUrl = Url;
			url = Url;
			getPath();
			desc = Desc;
			username = Username;


			certAlias = CertAlias;
			serverCertAlias = ServerCertAlias;
			this.autoStartVpn = AddNewAccount.AutoStartMode.AutoStartVpn.getValue() == autoStartVpn;
			this.enableSyferlock = AddNewAccount.EnableState.Enable.getValue() == enableSyferlock;
			this.verifyCert = !(verifyCert == 0);
			this.savePassword = !(savePassword == 0);
			this.showLoginWindow = !(showLoginWindow == 0);
			this.enableWebSso = !(enableWebSSO == 0);
			this.enableWebAuth = !(enableWebAuth == 0);
			this.enableWxLogin = !(enableWXLogin == 0);
			this.enableSm2Auth = !(enableSm2Auth == 0);
			this.enableXsign = !(enableXSign == 0);
			this.detectionAddress = detectionAddress;
			this.reconnectTime = reconnTime;
			// Same nonzero rule as the other int flags.
			this.autoReconnect = (autoReconnect == 0) ? false : true;
			this.ext1 = ext1;
			this.ext2 = ext2;
			this.ext3 = ext3;
			this.ext4 = ext4;
			this.ext5 = ext5;
			this.ext6 = ext6;
			this.ext7 = ext7;
			this.ext8 = ext8;
			this.ext9 = ext9;
			this.ext10 = ext10;
		}

		public boolean isAutoLogin() {
			return autoLogin;
		}

		public boolean isAutoReconnect(){
			return autoReconnect;
		}

		public boolean isAutoStartVpn() { return autoStartVpn; }

		public boolean isEnableSm2Auth() {
			return enableSm2Auth;
		}

		public boolean isEnableWxLogin() {
			return enableWxLogin;
		}

		public boolean isEnableWebAuth() {
			return enableWebAuth;
		}

		public boolean isEnableWebSso() {
			return enableWebSso;
		}

		public boolean isEnableXsign() {return enableXsign;}

		public boolean isSavePassword() {
			return savePassword;
		}

		public boolean isShowLoginWindow() {
			return showLoginWindow;
		}

		/**
		 * Throws NumberFormatException on text that is not an integer, so the column must hold
		 * numeric text.
		 */
		public void setAutoLogin(String isAutoLogin) {
			this.autoLogin = Integer.parseInt(isAutoLogin) != 0;
		}

		public void setAutoReconnect(boolean autoReconnect) {this.autoReconnect = autoReconnect;}

		public void setAutoStartVpn(boolean autoStartVpn) {this.autoStartVpn = autoStartVpn;}

		public void setCertAlias(String mCertAlias) {
			certAlias = mCertAlias;
		}

		public void setDetectionAddress(String detectionAddress) {this.detectionAddress = detectionAddress;}

		public void setEncrypt(String isEncrypt) {
			this.encrypt = Integer.parseInt(isEncrypt) != 0;
		}

		public void setExt1(String ext1) {
			this.ext1 = ext1;
		}

		public void setExt10(String ext10) {
			this.ext10 = ext10;
		}

		public void setExt2(String ext2) {
			this.ext2 = ext2;
		}

		public void setExt3(String ext3) {
			this.ext3 = ext3;
		}

		public void setExt4(String ext4) {
			this.ext4 = ext4;
		}

		public void setExt5(String ext5) {
			this.ext5 = ext5;
		}

		public void setExt6(String ext6) {
			this.ext6 = ext6;
		}

		public void setExt7(String ext7) {
			this.ext7 = ext7;
		}

		public void setExt8(String ext8) {
			this.ext8 = ext8;
		}

		public void setExt9(String ext9) {
			this.ext9 = ext9;
		}

		public boolean isEnableSyferlock() {
			return enableSyferlock;
		}

		public void setAlias(String alias) {
			this.alias = alias;
		}

		/**
		 * 从原始地址中拆出"/"后的路径
		 */
		public String getPath() {
			// For host.test/portal this sets url to host.test and path to portal; while path
			// remains empty and rawUrl has a slash, each call re-derives url from rawUrl.
			if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(rawUrl) && rawUrl.contains("/")) {
				String dp[] = rawUrl.split("/");

				url = dp[0];


				// Only the second segment is kept: h/a/b gives path a, and h/ gives an empty path
				// because split drops the trailing empty part.
				if ((dp.length >= 2))
					path = dp[1];
			}


			return path;
		}

		public void setPort(String port) {
			// Throws on non-numeric text; the column default '443' parses as 443.
			this.port = Integer.parseInt(port);
		}

		public String getCertAlias() {
			return certAlias;
		}

		public void setPortalName(String portalname) {
			this.portalName = portalname;
		}

		public String getDesc() {
			return desc;
		}

		public void setReconnectTime(String reconnectTime) {this.reconnectTime = reconnectTime;}

		public String getDetectionAddress(){
			return detectionAddress;
		}

		public void setSpeedTunnel(String speedTunnel) {
			this.speedTunnel = Integer.parseInt(speedTunnel) != 0;
		}

		public boolean isEncrypt() {
			return encrypt;
		}

		public void setUrl(String mURL) {
			this.url = mURL;
		}

		public String getExt1(){
			return ext1;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getExt10(){
			return ext10;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getExt2(){
			return ext2;
		}

		public void setVerifyCert(boolean verifyCert) {
			this.verifyCert = verifyCert;
		}

		public String getExt3(){
			return ext3;
		}

		public boolean isVerifyCert() {
			return verifyCert;
		}

		public String getExt4(){
			return ext4;
		}
		public String getExt5(){
			return ext5;
		}
		public String getExt6(){
			return ext6;
		}
		public String getExt7(){
			return ext7;
		}
		public String getExt8(){
			return ext8;
		}
		public String getExt9(){
			return ext9;
		}

		public String getAlias() {
			return alias;
		}

		public int getPort() {
			return port;
		}

		public String getPortalName() {
			return portalName;
		}

		public String getReconnectTime(){
			return reconnectTime;
		}

		@Override
		public String toString() {
			// The value printed after Alias= comes from getPath, not from the alias field.
			return TextHelpers.newBuilder("{Username=").append(username).append(", URL=").append(url).append(", Port=").append(port)
					.append(", Alias=").append(getPath()).append(", PoartalName=").append(getPortalName()).append(", autoStartVpn=")
					.append(autoStartVpn).append(", enableSyferLock=").append(enableSyferlock).append(", verifyCert=").append(verifyCert)
					.append(", savePassword=").append(savePassword).append(", showLoginWindow=").append(showLoginWindow)
					.append(", enableWebSSO=").append(enableWebSso).append(", enableWebAuth=").append(enableWebAuth)
					.append(", enableWXLogin=").append(enableWxLogin).append(", enableSm2Auth=").append(enableSm2Auth).append(", enableXSign=")
					.append(enableXsign).append(", detectionAddress=").append(detectionAddress).append(", reconnectTime=").append(reconnectTime)
					.append(", autoReconnect=").append(autoReconnect).append("}").toString();
		}

		public String getServerCertAlias() {
			return serverCertAlias;
		}

		public boolean isSpeedTunnel() {
			return speedTunnel;
		}

		public String getRawUrl() {
			return rawUrl;
		}

		public String getUrl() {
			return url;
		}

		/** SM2 certificate login through the MAuth SDK, which also keeps the PIN. */
		public boolean isMAuthEnabled() {
			return enableSm2Auth;
		}

		public String getHostOnly() {
			// Delegates to the singleton, so it needs init to have run; strips a port from url by
			// getHostOnly's rules.
			return AccountStore.getInstance().getHostOnly(url);
		}

		public String getUserId() {
			return userId;
		}

		public String getUsername() {
			return username;
		}

	}

	/**
	 * onCreate builds the full version-22 schema directly, while onUpgrade reaches the same shape
	 * step by step, so every schema change must appear in both.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context c) {
			super(c, DB_FILE_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {   //创建表并且初始化设置

			// certalias is the primary key, which is why addCertificate deletes an existing alias
			// before inserting.
			String query = "CREATE TABLE " + TABLE_CERTIFICATE + "(" +
					COL_CERT_ALIAS + " TEXT PRIMARY KEY," +
					COL_CERT_FILE_NAME + " TEXT NOT NULL," +
					COL_CERT_SUBJECT + " TEXT NOT NULL," +
					COL_CERT_ISSUER + " TEXT NOT NULL," +
					COL_SAVE_PASSWORD + " INTEGER DEFAULT 1," +
					COL_CERT_PASSWORD + " TEXT," +
					COL_NOT_AFTER + " TEXT," +
					COL_SITE_IP + " TEXT," +
					COL_CERT_TYPE + " TEXT" +
					")";

			db.execSQL(query);

			// The url column is the primary key, which makes createAccount refuse a second row
			// with the same host and port.
			query = "CREATE TABLE " + TABLE_ACCOUNTS + " (" +
					COL_URL + " varchar(250)," +
					COL_DESC + " varchar(250)," +
					COL_UNAME + " varchar(250)," +
					COL_PREFS + " text," +
					COL_HIDDEN + " int(10) NOT NULL default '0'," +
					COL_USER_ID + " varchar(30) NOT NULL default '0'," +
					COL_PORTAL_NAME + " varchar(30) NOT NULL default ''," +
					COL_PORT + " varchar(10) NOT NULL default '443'," +
					COL_ALIAS + " varchar(250) NOT NULL default ''," +
					COL_AUTOLOGIN + " varchar(10) NOT NULL default '0'," +
					COL_SPEED_TUNNEL + " varchar(10) NOT NULL default '0'," +
					COL_ENCRYPT + " varchar(10) NOT NULL default '0', " +
					COL_CERT_ALIAS + " TEXT, " +
					COL_SERVER_CERT_ALIAS + " TEXT, " +
					COL_LAST_METHOD + " TEXT, " +
					COL_IS_START_VPN + " int(10) NOT NULL default '1', " +
					COL_ENABLE_SYFERLOCK + " int(10) NOT NULL default '0', " +
					COL_VERIFY_CERT + " INTEGER NOT NULL default 1, " +
					COL_ACCOUNT_SAVE_PASSWORD + " INTEGER NOT NULL default 0, " +
					COL_SHOW_LOGIN_WINDOW + " INTEGER NOT NULL default 0, " +
					COL_ENABLE_WEB_SSO + " INTEGER NOT NULL default 1, " +
					COL_ENABLE_WEB_AUTH + " INTEGER NOT NULL default 0, " +
					COL_ENABLE_WX_LOGIN + " INTEGER NOT NULL default 0, " +
					COL_ENABLE_SM2_AUTH + " INTEGER NOT NULL default 0, " +
					COL_ENABLE_XSIGN + " INTEGER NOT NULL default 0, " +
					COL_DETECTION_ADDRESS +   " TEXT NOT NULL DEFAULT '', " +
					COL_RECONNECT_TIME +  " TEXT NOT NULL DEFAULT '300', " +
					COL_AUTO_RECONNECT +" INTEGER NOT NULL DEFAULT 0, " +
					COL_EXT1 + " TEXT NOT NULL DEFAULT '', " +
					COL_EXT2 + " TEXT NOT NULL DEFAULT '', " +
					COL_EXT3 + " TEXT NOT NULL DEFAULT '', " +
					COL_EXT4 + " TEXT NOT NULL DEFAULT '', " +
					COL_EXT5 + " TEXT NOT NULL DEFAULT '', " +
					COL_EXT6 + " TEXT NOT NULL DEFAULT '', " +
					COL_EXT7 + " TEXT NOT NULL DEFAULT '', " +
					COL_EXT8 + " TEXT NOT NULL DEFAULT '', " +
					COL_EXT9 + " TEXT NOT NULL DEFAULT '', " +
					COL_EXT10 + " TEXT NOT NULL DEFAULT '', " +
                    "PRIMARY KEY ("+COL_URL+")"+
				");";

            db.execSQL(query);


			query = "CREATE TABLE " + TABLE_SETTINGS + " ("+
					COL_LOG_LEVEL+" int(10) default "+LOG_LEVEL_INFO+","+
					""+COL_LOG_ENABLED+" int(10) default 1"+
					");";

			db.execSQL(query);

			// Seeds the single settings row that loadLogSettings reads and the setters update.
			db.execSQL("INSERT INTO " + TABLE_SETTINGS + " (" + COL_LOG_LEVEL+","+COL_LOG_ENABLED+") values (" + LOG_LEVEL_INFO+ ", 1)");

			query = "CREATE TABLE " + TABLE_LOG + " (" +
					COL_TS + " datetime NOT NULL default (datetime('now','localtime'))," +
					COL_LEVEL + " int(10)," +
					COL_MSG + " text" +
					");";

			db.execSQL(query);

			query = "CREATE TABLE " + TABLE_CACHED_ICONS + " (" +
					TABLE_CACHED_ICONS_OWNER + " varchar(250) NOT NULL," +
					COL_ID + " varchar(250) NOT NULL," +
					TABLE_CACHED_ICONS_TAG + " varchar(250) NOT NULL default ''," +
					TABLE_CACHED_ICONS_DATA + " blob," +
					TABLE_CACHED_ICONS_CREATED + " datetime NOT NULL default (datetime('now','localtime'))" +
					");";

			db.execSQL(query);

			//NumLock
			query = "CREATE TABLE " + TABLE_NUM_LOCK + " ("+
					TABLE_NUM_LOCK_115_ENABLED+" int(10) default '0' "+
					");";
			// Created with one seeded row so isNumLockEnabled and setNumLock always have a row to
			// act on.
			db.execSQL(query);

			//默认关闭
			db.execSQL("INSERT INTO " + TABLE_NUM_LOCK + " (" + TABLE_NUM_LOCK_115_ENABLED + ") values (0)");

			//mdm settings的创建
			query = "CREATE TABLE " + TABLE_MDM_SETTINGS + " ("+
					MDM_CMD_115_HOST+" TEXT NOT NULL,"+
					MDM_CMD_115_PORT+" INTEGER NOT NULL default 443,"+
					MDM_CMD_115_USER+" TEXT NOT NULL,"+
					MDM_CMD_115_VIRTUAL_SITE+" TEXT NOT NULL"+
					");";
			db.execSQL(query);
			// The seed row stores port 0 explicitly, so the 443 default applies only to rows
			// inserted without a port.
			query = "INSERT INTO "+ TABLE_MDM_SETTINGS+" ("+MDM_CMD_115_HOST+","+MDM_CMD_115_PORT+","+MDM_CMD_115_USER+","+MDM_CMD_115_VIRTUAL_SITE+") values ('',0,'','')";
			db.execSQL(query);

			//mdm管理的应用
			query = "CREATE TABLE " + TABLE_MDM_MANAGED_APPS + " (" +
					MDM_CMD_115_APP_ID + " INTEGER PRIMARY KEY," +
					MDM_CMD_115_APP_IDENTIFIER + " TEXT NOT NULL," +
					MDM_CMD_115_APP_STATUS + " TEXT NOT NULL," +
					MDM_CMD_115_HOST+" TEXT NOT NULL"+
					");";
			db.execSQL(query);

			//mdm 命令创建表格
			query = "CREATE TABLE " + TABLE_MDM_COMMANDS + " ("+
					COL_MDM_CMD_UUID +" TEXT PRIMARY KEY,"+
					COL_MDM_CMD_TYPE +" INTEGER NOT NULL,"+
					COL_MDM_CMD_STATUS +" INTEGER NOT NULL,"+
					COL_MDM_CMD_DATA +" TEXT NOT NULL,"+
					COL_MDM_CMD_RESULT +" TEXT NOT NULL,"+
					COL_MDM_CMD_RECV_TIME +" datetime NOT NULL default (datetime('now','localtime'))"+
					");";

			db.execSQL(query);

		    //桌面应用程序图标表
            query = "CREATE TABLE " + TABLE_DESKTOP_ICONS + " (" +
                    COL_DD_ID + " INTEGER PRIMARY KEY," +
                    COL_DD_AG_HOST + " INTEGER NOT NULL," +
                    COL_DD_APPID + " INTEGER NOT NULL," +
                    COL_DD_ICON + " BLOB NOT NULL," +
                    COL_DD_UPDATE_DATE + " datetime NOT NULL default (datetime('now','localtime'))" +
                    ");";
			// Host and app id columns are declared INTEGER, yet SQLite affinity keeps non-numeric
			// host text as text, so equality lookups on it still work.
			db.execSQL(query);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {   //按旧版本号逐步升级
			// Each block runs when the old version is at or below its number, so opening a
			// version-5 database runs every block from 5 through 21 in order; later blocks assume
			// tables created by earlier ones.
			MMLogUtils.i(LOG_TAG, "onUpgrade " + oldVersion + " " + newVersion);

			// Version 1 lacked the hidden column that getAccounts filters on.
			if (oldVersion <= 1)
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_HIDDEN + " int(10) NOT NULL default '0'");

			if (oldVersion <= 2) {
				String query = "CREATE TABLE " + TABLE_CACHED_ICONS + " (" +
						TABLE_CACHED_ICONS_OWNER + " varchar(250) NOT NULL," +
						COL_ID + " varchar(250) NOT NULL," +
						TABLE_CACHED_ICONS_TAG + " varchar(250) NOT NULL default ''," +
						TABLE_CACHED_ICONS_DATA + " blob," +
						TABLE_CACHED_ICONS_CREATED + " datetime NOT NULL default (datetime('now','localtime'))" +
						");";
				db.execSQL(query);
			}

			if (oldVersion <= 3) {
				String query = "CREATE TABLE " + TABLE_NUM_LOCK + " ("+
						TABLE_NUM_LOCK_115_ENABLED+" int(10) default '0' "+
						");";
				db.execSQL(query);

				db.execSQL("INSERT INTO " + TABLE_NUM_LOCK + " (" + TABLE_NUM_LOCK_115_ENABLED + ") values (0)");
			}
			if (oldVersion <= 4) {
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_USER_ID + " varchar(30) NOT NULL default '0'");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_PORTAL_NAME + " varchar(30) NOT NULL default ''");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_PORT + " varchar(10) NOT NULL default '443'");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_ALIAS + " varchar(250) NOT NULL default ''");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_AUTOLOGIN + " varchar(10) NOT NULL default '0'");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_SPEED_TUNNEL + " varchar(10) NOT NULL default '0'");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_ENCRYPT + " varchar(10) NOT NULL default '0'");

			}
			// This certificate table lacks not_after, site_ip and cert_type, which the blocks for
			// 15 and 19 add later.
			if (oldVersion <= 5) {
				String query = "CREATE TABLE " + TABLE_CERTIFICATE + "(" +
						COL_CERT_ALIAS + " TEXT PRIMARY KEY," +
						COL_CERT_FILE_NAME + " TEXT NOT NULL," +
						COL_CERT_SUBJECT + " TEXT NOT NULL," +
						COL_CERT_ISSUER + " TEXT NOT NULL," +
						COL_SAVE_PASSWORD + " INTEGER DEFAULT 1," +
						COL_CERT_PASSWORD + " TEXT" +
						")";
				db.execSQL(query);
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_CERT_ALIAS + " TEXT");
			}
			if (oldVersion <= 6) {
				String query =  "CREATE TABLE " + TABLE_MDM_SETTINGS + " ("+
						MDM_CMD_115_HOST+" TEXT NOT NULL,"+
						MDM_CMD_115_PORT+" INTEGER NOT NULL default 443,"+
						MDM_CMD_115_USER+" TEXT NOT NULL,"+
						MDM_CMD_115_VIRTUAL_SITE+" TEXT NOT NULL"+
						");";
				db.execSQL(query);
				query = "INSERT INTO "+ TABLE_MDM_SETTINGS+" ("+MDM_CMD_115_HOST+","+MDM_CMD_115_PORT+","+MDM_CMD_115_USER+","+MDM_CMD_115_VIRTUAL_SITE+") values ('',0,'','')";
				db.execSQL(query);
			}
			if (oldVersion <= 7) {
				String query = "CREATE TABLE " + TABLE_MDM_MANAGED_APPS + " (" +
						MDM_CMD_115_APP_ID + " INTEGER PRIMARY KEY," +
						MDM_CMD_115_APP_IDENTIFIER + " TEXT NOT NULL," +
						MDM_CMD_115_APP_STATUS + " TEXT NOT NULL," +
						MDM_CMD_115_HOST+" TEXT NOT NULL"+
						");";
				db.execSQL(query);

				query = "CREATE TABLE " + TABLE_MDM_COMMANDS + " ("+
						COL_MDM_CMD_UUID +" TEXT PRIMARY KEY,"+
						COL_MDM_CMD_TYPE +" INTEGER NOT NULL,"+
						COL_MDM_CMD_STATUS +" INTEGER NOT NULL,"+
						COL_MDM_CMD_DATA +" TEXT NOT NULL,"+
						COL_MDM_CMD_RESULT +" TEXT NOT NULL,"+
						COL_MDM_CMD_RECV_TIME +" datetime NOT NULL default (datetime('now','localtime'))"+
						");";

				db.execSQL(query);
			}
			// Checks for the column before altering, because databases coming from version 6 or
			// older already got it in the CREATE above, and adding an existing column would fail.
			if (oldVersion <= 8) {
				Cursor c=null;
				try {
					c = db.rawQuery("SELECT * FROM " + TABLE_MDM_SETTINGS, null);
					if (c == null || c.getColumnIndex(MDM_CMD_115_VIRTUAL_SITE) == -1) {
						db.execSQL("ALTER TABLE " + TABLE_MDM_SETTINGS + " ADD COLUMN " + MDM_CMD_115_VIRTUAL_SITE + " TEXT NOT NULL default ''");
					}
				}catch(Exception e){
					MMLogUtils.e(LOG_TAG, "update db old version " + oldVersion + " " + e.getMessage());
				}
				finally {
					if(c != null)
						c.close();
				}
			}
			if (oldVersion <= 9) {
				String query = "CREATE TABLE " + TABLE_DESKTOP_ICONS + " (" +
						COL_DD_ID + " INTEGER PRIMARY KEY," +
						COL_DD_AG_HOST + " INTEGER NOT NULL," +
						COL_DD_APPID + " INTEGER NOT NULL," +
						COL_DD_ICON + " BLOB NOT NULL," +
						COL_DD_UPDATE_DATE + " datetime NOT NULL default (datetime('now','localtime'))" +
						");";

				db.execSQL(query);
			}

			// No block tests for 10, so a version-10 database goes straight to this block.
			if (oldVersion <= 11){
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_LAST_METHOD + " TEXT");
			}

			if (oldVersion <= 12) {
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_IS_START_VPN + " int(10) NOT NULL default '1'");
			}

			if (oldVersion <= 13) {
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_ENABLE_SYFERLOCK + " int(10) NOT NULL default '0'");
			}

			if (oldVersion <= 14) {
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_VERIFY_CERT + " INTEGER NOT NULL default 1");
			}

			if (oldVersion <= 15) {
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_ACCOUNT_SAVE_PASSWORD + " INTEGER NOT NULL default 0");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_SHOW_LOGIN_WINDOW + " INTEGER NOT NULL default 0");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_ENABLE_WEB_SSO + " INTEGER NOT NULL default 1");

				// Relies on the certificate table created in the block for 5 or by onCreate.
				db.execSQL("ALTER TABLE " + TABLE_CERTIFICATE + " ADD COLUMN " + COL_NOT_AFTER + " TEXT");
			}

			if (oldVersion <= 16) {
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_ENABLE_WEB_AUTH + " INTEGER NOT NULL default 0");
			}

			if (oldVersion <= 17) {
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_ENABLE_WX_LOGIN + " INTEGER NOT NULL default 0");
			}

			if (oldVersion <= 18) {
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_ENABLE_SM2_AUTH + " INTEGER NOT NULL default 0");
			}

			if (oldVersion <= 19) {
				db.execSQL("ALTER TABLE " + TABLE_CERTIFICATE + " ADD COLUMN " + COL_CERT_TYPE + " TEXT");
				db.execSQL("ALTER TABLE " + TABLE_CERTIFICATE + " ADD COLUMN " + COL_SITE_IP + " TEXT");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_SERVER_CERT_ALIAS + " TEXT");
			}

			if (oldVersion <= 20) {
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_ENABLE_XSIGN+ " INTEGER NOT NULL default 0");
			}
			// The last step: adds the net-settings and ext columns read by the AccountInfo
			// constructor the readers use.
			if (oldVersion <=21){
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_DETECTION_ADDRESS + " TEXT NOT NULL DEFAULT '';");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_RECONNECT_TIME + " TEXT NOT NULL DEFAULT '300';");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_AUTO_RECONNECT + " INTEGER NOT NULL DEFAULT 0;");

				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_EXT1 + " TEXT NOT NULL DEFAULT '';");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_EXT2 + " TEXT NOT NULL DEFAULT '';");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_EXT3 + " TEXT NOT NULL DEFAULT '';");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_EXT4 + " TEXT NOT NULL DEFAULT '';");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_EXT5 + " TEXT NOT NULL DEFAULT '';");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_EXT6 + " TEXT NOT NULL DEFAULT '';");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_EXT7 + " TEXT NOT NULL DEFAULT '';");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_EXT8 + " TEXT NOT NULL DEFAULT '';");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_EXT9 + " TEXT NOT NULL DEFAULT '';");
				db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COL_EXT10 + " TEXT NOT NULL DEFAULT '';");
			}

		}
	}
}
