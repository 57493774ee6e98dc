/*
 * Collects the string and integer constants shared by the client's request code: URL paths, keys
 * for named values, integer type codes, suffixes and prefixes for composed names, and format
 * strings for raw HTTP/1.1 GET requests. As interface fields they are implicitly public, static
 * and final, and any class implementing the interface can use them unqualified. Constants come in
 * loose groups, usually an integer type code next to the key string of the same topic. Nothing
 * here computes anything, so the rules a maintainer must keep are how the values line up with each
 * other and with the format strings' placeholders.
 */
package unnamed;

public interface ProtocolConstants
{
	public static final String PortalPath = "/portal";
	public static final String QueryPath = "/query";
	public static final String TestPath = "/test";
	//portal operator
	public static final String PortalReqPath = "/portal/req";
	public static final String PortalLoginPath = "/portal/login";
	public static final String PortalResPath = "/portal/res";
	public static final String PortalCompPath = "/portal/comp";
	public static final String PortalErrorPath = "/portal/error";
	public static final String PortalConfirmPath = "/portal/confirm";

	/**
	 * Type codes are not unique across groups: ProtocolType and AppType are both -1, StateSessType
	 * and ServerType both 0, ArpType and RdpPortType both 4, and HostsType reuses 0 while
	 * LicenseType reuses 2.
	 */
	public static final int ProviderType = -2;
	public static final String ProviderKey = "Provider";
	public static final String NameKey = "Name";
	public static final String DescKey = "Desc";
	public static final String PublisherKey = "Publisher";
	public static final String IconUrlKey = "IconURL";
	public static final String ProviderIdKey = "ProviderID";
	public static final String CategoryKey = "Category";
	public static final String ParaKey = "Para";
	
	public static final int ProtocolType = -1;
	public static final String ProtocolKey = "Protocol";
	public static final String TypeKey = "Type";
	public static final String AntiKeyLogKey = "AntiKeyLog";
	
	public static final int AppType = -1;
	public static final String AppKey = "App";
	public static final String CreateTimeKey = "CreateTime";
	public static final String LocationTypeKey = "LocationType";
	public static final String DirKey = "Dir";
	/**
	 * Names ending in Suffix start with an underscore and MsgPrefix ends with one, so each joins
	 * onto another name, for example "App" + AppIdSuffix gives "App_appid".
	 */
	public static final String ObjIdSuffix = "_objid";
	public static final String AppIdSuffix = "_appid";
	
	public static final String DppKey = "DPP";
	public static final String DppsKey = "DPPs";
	public static final String SessIdSuffix = "_sessid";
	
	public static final int StateSessType = 0;
	public static final String StateSessKey = "StateSess";

	public static final int ObjPreLaunchType = 1;
	public static final String ObjPreLaunchKey = "ObjPreLaunch";

	public static final int ServerType = 0;
	public static final String ServerKey = "Server";
	/**
	 * IdTag, IdLabel, IdKey and IdValue all hold the same text "ID".
	 */
	public static final String IdTag = "ID";
	public static final String FolderKey = "Folder";
	
	public static final int InstanceType = 1;
	public static final String InstanceKey = "Instance";
	public static final String IdLabel = "ID";
	public static final String DbSessSuffix = "_dbsess";
	
	public static final int SettingsType = 2;
	public static final String SettingsKey = "Settings";
	public static final String ExtraParamsSuffix = "_extraparams";
	
	public static final int InfoType = 3;
	public static final String InfoKey = "Info";
	/**
	 * Unlike its neighbours, this key starts with a lower-case letter; key lookups compare exact
	 * text.
	 */
	public static final String DesktopIdKey = "desktopID";
	public static final String HeightKey = "Height";
	public static final String WidthKey = "Width";
	public static final String DescLabel = "Desc";
	public static final String RetCodeKey = "RetCode";
	
	public static final int PortType = 5;
	public static final String PortKey = "Port";
	public static final String DeskIdSuffix = "_deskid";
	public static final String InstIdSuffix = "_instid";
	public static final String PortSuffix = "_port";
	public static final String ProvIdSuffix = "_provid";
	
	public static final int DescType = 6;
	public static final String HostsKey = "Hosts";
	
	public static final int DaysType = 7;
	public static final String DaysKey = "Days";
	public static final String DescSuffix = "_desc";
	
	public static final int SessInfoType = 8;
	public static final String SessInfoKey = "SessInfo";
	public static final String AmaSuffix = "_AMA";
	public static final String IconKey = "Icon";
	public static final String HeaderKey = "header";
	public static final String FooterKey = "footer";
	public static final String StateKey = "State";
	public static final String OverrideSuffix = "_override";
	public static final String HeaderLabel = "header";
	public static final String FooterLabel = "footer";
	
	public static final int ParamsType = 9;
	public static final String ParamsKey = "Params";
	public static final String ParamsSuffix = "_params";
	public static final String DevTypeSuffix = "_devtype";
	
	public static final String ParamsConst = "PARAMS";
	public static final String IdKey = "ID";
	//msg
	public static final String MsgSuffix = "_msg";
	public static final String MsgPrefix = "MSG_";
	public static final String AidVerKey = "AIDVER";
	public static final String SsoKey = "SSO";
	public static final String LoginKey = "login";
	public static final String ErrorMsgKey = "ERROR_MSG";
	public static final String PidSuffix = "_pid";
	public static final String ProvSuffix = "_prov";
	public static final String UnameSuffix = "_uname";
	
	public static final String SignatureSuffix = "_signature";
	public static final String IconUpdatedKey = "IconUpdated";
	public static final String IconLastUpdateKey = "IconLastUpdate";
	/**
	 * Kept as an exact literal; any code matching against it needs the same characters.
	 */
	public static final String ScrambledMarker = "%^UNR#%^UEB$%@$";
	public static final String IdValue = "ID";
	public static final String IdUnderscoreSuffix = "_id";
	/**
	 * Equal in value to IdUnderscoreSuffix.
	 */
	public static final String IdSuffix = "_id";
	public static final String ErrKey = "err";
	public static final String HostKey = "Host";
	public static final String FileUrlKey = "FileURL";
	public static final String FileSizeKey = "FileSize";
	public static final String RegKey = "reg";
	public static final String RdrvKey = "RDrv";
	public static final String RportsKey = "RPorts";
	public static final String RposKey = "RPOS";
	public static final String RdpPortKey = "RDPPort";
	public static final String RclipKey = "RClip";
	public static final String RprtKey = "RPrt";
	public static final String RscKey = "RSC";
	
	public static final String LocKey = "Loc";
	public static final String VdiUserKey = "VDIUser";
	public static final String VdiPwdKey = "VDIPwd";
	public static final String VdiDomainKey = "VDIDomain";
	public static final String OsKey = "OS";
	public static final String VersionNameKey = "VersionName";
	public static final String VersionCodeKey = "VersionCode";
	public static final String AppIdKey = "AppID";
	public static final String HostTag = "Host";
	/**
	 * A single ampersand, the separator placed between query parameters.
	 */
	public static final String QueryAmpersand = "&";
	public static final String SandBoxKey = "SandBox";
	
	public static final String HostsPath = "/hosts";
	public static final String AvailPath = "/avail";
	
	public static final String ProxyKey = "Proxy";
	public static final String ProxyPath = "/proxy";
	public static final int HostsType = 0;
	public static final int HostType = 1;
	public static final int AppsType = 2;
	public static final int ArpType = 4;
	public static final String AppsKey = "Apps";
	public static final String ArpKey = "ARP";
	public static final int RdpPortType = 4;
	public static final String RdpPortName = "RDPPort";
	
	/**
	 * Takes twelve arguments in order: two strings joined ahead of the query, four name and value
	 * string pairs, then the host string and an integer port for the Host header.
	 */
	public static final String ProxyQueryFormat = "GET %s%s?%s=%s&%s=%s&%s=%s&%s=%s HTTP/1.1\r\nHost: %s:%d\r\n\r\n";
	public static final int ProxyType = 3;
	
	public static final String LicenseKey = "license";
	public static final String LicensePath = "/license";
	public static final int LicenseType = 2;
	/**
	 * Takes ten arguments: two leading strings, a name with an integer value, two name and value
	 * string pairs, then host and integer port. A string passed for the first value fails with an
	 * IllegalFormatConversionException.
	 */
	public static final String LicenseQueryFormat = "GET %s%s?%s=%d&%s=%s&%s=%s HTTP/1.1\r\nHost: %s:%d\r\n\r\n";
	public static final String ErrorKey = "Error";
	public static final int ErrorType = 4;
	
	/**
	 * Starts with the QueryPath text as a literal, as do the app server, app icon and info paths.
	 */
	public static final String RegScriptPath = "/query/regscript";
	/**
	 * Same layout as ProxyQueryFormat, twelve arguments ending in host and integer port.
	 */
	public static final String RegScriptQueryFormat = "GET %s%s?%s=%s&%s=%s&%s=%s&%s=%s HTTP/1.1\r\nHost: %s:%d\r\n\r\n";
	
	public static final String AppServerPath = "/query/appserver";
	/**
	 * Takes five arguments and no port: with "" , AppServerPath, AppIdKey, "42" and "host" it
	 * yields "GET /query/appserver?AppID=42 HTTP/1.1\r\nHost: host\r\n\r\n", the blank line ending
	 * the headers.
	 */
	public static final String AppServerQueryFormat = "GET %s%s?%s=%s HTTP/1.1\r\nHost: %s\r\n\r\n";
	
	public static final String AppIconPath = "/query/appicon";
	/**
	 * Takes eleven arguments: two leading strings, three name and string value pairs, a name with
	 * an integer value, then a host with no port.
	 */
	public static final String AppIconQueryFormat = "GET %s%s?%s=%s&%s=%s&%s=%s&%s=%d HTTP/1.1\r\nHost: %s\r\n\r\n";
	
	public static final String PowerUpPath = "/powerup";
	
	/**
	 * These registration keys use lower case with underscores, unlike the capitalised keys above.
	 */
	public static final String RegRequestKey = "reg_req";
	public static final String RegCompPath = "reg_comp";
	public static final String RegConfirmKey = "reg_confirm";
	public static final String RegCompleteKey = "reg_complete";
	
	public static final String NewStateSessPath = "/newstatesess";
	public static final String PreLaunchPath = "/object/prelaunch";
	public static final String ObjectPath = "/object";
	//query information operator
	public static final String QueryInfoPath = "/query/info";
	/**
	 * Takes nine arguments: two leading strings, two name and string value pairs, a name with an
	 * integer value, then a host without a port.
	 */
	public static final String IntQueryFormat = "GET %s%s?%s=%s&%s=%s&%s=%d HTTP/1.1\r\nHost: %s\r\n\r\n";

	public static final String AdminPath = "/admin";
}
