/*
 * Parses an XML resource string into process-wide configuration. loadResource turns the string
 * into a DOM, and parseStream sends the first ARP element to parseDdResource (host policy, hosts,
 * apps, DPP portal) or, when there is none, the first Host element to parseMpResource (portal
 * settings, web apps, native apps, expenses). Parsed entries land in three AppFolder trees (web,
 * host, native) and in config objects read back through getters; applyPolicy then maps the portal
 * VPN policy to vpnType. The singleton from getInstance holds this state, and icon refresh and
 * credential syncing run off the calling thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import com.android.common.utils.MMLogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.zenlevik.isecsp.bean.ResourceInfo;
import net.zenlevik.isecsp.browser.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the resources parsed from the ARP resource XML.
 */

public class ArpConfig {
    /**
     * Tag names looked up with getElementsByTagName, which matches descendants at any depth, not
     * only direct children.
     */
    private static final String HOSTS_TAG = "Hosts";
    private static final String HOST_TAG = "Host";
    private static final String APPS_TAG = "Apps";
    private static final String EXPENSES_TAG = "Expenses";
    private static final String PORTAL_TAG = "Portal";
    private static final String WEB_APPS_TAG = "WebApps";
    private static final String WEB_APP_TAG = "WebApp";
    private static final String NATIVE_APPS_TAG = "NativeApps";
    private static final String SETTINGS_TAG = "Settings";
    private static final String INSTANCE_TAG = "Instance";
    private static final String DPPS_TAG = "DPPs";

    public static final String VPN_POLICY = "vpnpolicy";
    public static final String WEBAPP_TAG = "webapptag";
    public static final String DESKTOP_DIRECT_TAG = "desktopdirecttag";
    public static final String VPN_RESOURCE_TAG = "vpnresourcetag";
    public static final String ACL_DYNAMIC = "acldynamic";
    public static final String CHANGE_LDB_PASSWORD = "changeldbpassword";
    public static final String CHANGE_LDAP_PASSWORD = "changeldappassword";
    public static final  String TAB_PAGE = "TabPage";
    public static final String NATIVE_APP = "NativeApp";

    public static final String TYPE_WEB = "web";
    public static final String TYPE_APPLICATION = "application";
    public static final String TYPE_DESKTOP = "desktop";
    public static final String MOBILE_APP = "MobileApp";
    public static final String PACKAGE = "Package";
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ArpConfig instance = null;

    /**
     * Public list that is emptied at the start of parseHosts and of parseWebApps.
     */
    public ArrayList<ResourceInfo> resourceInfos = new ArrayList<>();
    /**
     * Folder trees filled during parsing: hostFolder receives RDP desktops from parseHosts and
     * apps from parseApps, webFolder is handed to WebAppList, and nativeFolder to
     * NativeAppRegistry.
     */
    private AppFolder webFolder = new AppFolder("");
    private AppFolder hostFolder = new AppFolder("");
    private AppFolder nativeFolder = new AppFolder("");
    private HostPolicy hostPolicy;
    private DppParser portalConfig;
    private ExpenseConfig expenseConfig;
    private WebAppList webAppConfig;
    private NativeAppRegistry nativeAppConfig;
    /**
     * Apps accepted by hostFolder during the last parseApps; saveCredentialsAsync consumes the
     * list and sets it back to null.
     */
    private ArrayList<ResourceApp> apps;
    /**
     * Taken from the Hosts element's RDPPort attribute; keeps its previous value (0 at first) when
     * the attribute is empty, and becomes 3389 when the attribute is not a number.
     */
    private int rdpPort;
    public static final String ACTION_RESOURCES = "action_resources";

    /**
     * Both start true; hasWebApps is recomputed in parseMpResource, hostsPresent only in
     * ensureDefaultHost.
     */
    private boolean hasWebApps = true;
    private boolean hostsPresent = true;
    private String savedUser = "";
    private String savedPassword = "";
    /**
     * -1 until setCurrentPageIndex stores an index; nothing here checks its range.
     */
    private int currentPageIndex = -1;
    private int vpnType = VPN_NONE;
    private boolean isAdvancedPolicy = false;

    public static String lastHost = "";
    public static String lastUser = "";
    public static String lastToken = "";

    /**
     * Values for vpnType; applyPolicy produces only FULL, SPLIT, DEFAULT or CUSTOM, so VPN_NONE
     * holds only before applyPolicy runs or through setVpnType.
     */
    public static final int VPN_NONE = 0;
    public static final int VPN_FULL = 1;
    public static final int VPN_SPLIT = 2;
    public static final int VPN_DEFAULT = 3;
    public static final int VPN_CUSTOM = 4;

    private ArpConfig() {
    }

    /**
     * True only after parseDdResource has built portalConfig and that parser reports all drivers
     * valid; false before that and after reset.
     */
    public boolean hasPortal() {
        if (portalConfig == null) {
            return false;
        }
        return portalConfig.isAllDriversValid();
    }

    /**
     * Builds a fresh apps list on each call, dropping earlier entries. An App whose Desc, after
     * Html.fromHtml turns it into plain text, contains "pc_only" in any letter case is skipped,
     * e.g. "Legacy PC_Only tool". Every other App becomes a ResourceApp and is kept only if
     * hostFolder.add accepts it, so apps matches what reached the folder.
     */
    private void parseApps(Element appsElement) {
        apps = new ArrayList<ResourceApp>();
        NodeList children = appsElement.getElementsByTagName("App");
        if (children == null || children.getLength() == 0)
            return;
        for (int i = 0; i < children.getLength(); i++) {
            Node item = children.item(i);
            if (item != null && item instanceof Element) {
                Element arpElement = (Element) item;
                String desc = Html.fromHtml(arpElement.getAttribute("Desc")).toString();
                if (desc.toLowerCase().indexOf("pc_only") >= 0)
                    continue;
                ResourceApp rApp = new ResourceApp(arpElement);
                boolean valid = hostFolder.add(rApp);
                if (valid)
                    apps.add(rApp);
            }
        }
    }

    /**
     * Replaces any earlier expense config; a null element raises AssertionError through
     * assertNotNull.
     */
    private void parseExpenses(Element expensesElement) {
        assertNotNull(expensesElement);
        expenseConfig = new ExpenseConfig(expensesElement);
    }

    /**
     * When RDPPort is missing or empty, rdpPort is left as it was. "3390" is used as given, while
     * "abc" falls back to 3389. Each Host element becomes an RdpDesktop added to hostFolder
     * without clearing it first, so repeated parses add to the entries already there unless reset
     * ran in between.
     */
    private void parseHosts(Element hostsElement) {
        resourceInfos.clear();
        String rdpPortStr = hostsElement.getAttribute("RDPPort");
        if (rdpPortStr == null || rdpPortStr.length() == 0) {
        } else {
            try {
                rdpPort = Integer.parseInt(rdpPortStr);
            } catch (NumberFormatException nfe) {
                rdpPort = 3389;
            }
        }

        NodeList hostsList = hostsElement.getElementsByTagName(HOST_TAG);
        if (hostsList != null && hostsList.getLength() != 0) {
            int count = hostsList.getLength();
            for (int i = 0; i < count; i++) {
                Node item = hostsList.item(i);
                if (item != null && item instanceof Element) {
                    Element hostElement = (Element) item;
                    RdpDesktop host = new RdpDesktop(hostElement);
                    hostFolder.add(host);
                }
            }
        }
        // parseDdResource parses the host policy before calling this method, so the custom-desktop
        // flag reflects the current document; the CustomDesktopDialog entry is appended after all
        // hosts.
        if (getHostPolicy().isCustomDesktopEnabled()) {
            hostFolder.add(new CustomDesktopDialog());
        }
    }

    /**
     * NativeAppRegistry receives nativeFolder to fill; from parseMpResource the element is never
     * null, because getOrCreateNativeNode always supplies one.
     */
    private void parseNativeApps(Element nativeAppsElement) {
        assertNotNull(nativeAppsElement);
        nativeAppConfig = new NativeAppRegistry(nativeAppsElement, nativeFolder);
    }

    /**
     * Parse every portal resource resposed.
     */
    private void parsePortal(Element portalElement) {
        // The Portal element goes to the PortalSettings singleton in four passes: tab pages, VPN
        // settings, tag settings, then password settings. applyPolicy later reads the VPN policy
        // stored there.
        assertNotNull(portalElement);
        PortalSettings.getInstance().parseTabPages(portalElement);
        PortalSettings.getInstance().parseVpnSettings(portalElement);
        PortalSettings.getInstance().parseTagSettings(portalElement);
        PortalSettings.getInstance().parsePasswordSettings(portalElement);
    }

    /**
     * Empties resourceInfos and replaces webAppConfig; WebAppList fills webFolder from the
     * element.
     */
    private void parseWebApps(Element webAppsElement) {
        resourceInfos.clear();
        assertNotNull(webAppsElement);
        webAppConfig = new WebAppList(webAppsElement, webFolder);
    }

    /**
     * Walks the host folder tree on a background thread, then shows the icons_updated toast
     * through VpnManager's context once the walk is done. The static accessors getHostFolder and
     * processFolder give it access to the outer instance's private state.
     */
    public class IconUpdateTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            if (ArpConfig.getHostFolder(ArpConfig.this) != null) {
                ArpConfig.processFolder(ArpConfig.this, ArpConfig.getHostFolder(ArpConfig.this));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Toast.makeText(VpnManager.getInstance().getContext(), R.string.icons_updated, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Depth-first recursive walk: ResourceApp children refresh their icon, AppFolder children are
     * descended into, and any other node is left alone. Recursion depth equals the folder nesting
     * depth.
     */
    private void walkFolder(AppFolder folder) {
        for (int i = 0; i < folder.getSize(); i++) {
            BookmarkNode child = folder.getItem(i);
            if (child instanceof ResourceApp) {
                ((ResourceApp) child).updateIcon();
            } else if (child instanceof AppFolder) {
                walkFolder((AppFolder) child);
            }
        }
    }

    /**
     * getBytes encodes the string with the platform default charset before parsing. parseStream
     * catches any Exception itself, so close is still reached after malformed XML; a failed close
     * is only printed to stderr.
     */
    private void parseResource(String resource) {
        InputStream resourceInputStream = null;
        resourceInputStream = new ByteArrayInputStream(resource.getBytes());
        parseStream(resourceInputStream);
        try {
            resourceInputStream.close();
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Parse resposed stream information.
     */
    private void parseStream(InputStream resourceInputStream) {
        // Uses a DocumentBuilderFactory with default settings. The first ARP element anywhere in
        // the document wins; only when there is none is the first Host element tried, and then
        // limited access is switched off before parseMpResource runs. Any Exception, XML errors
        // included, is logged and dropped, and whatever was parsed before the failure stays in
        // place.
        DocumentBuilderFactory m_factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = m_factory.newDocumentBuilder();
            Document doc = builder.parse(resourceInputStream);

            NodeList nodeList = doc.getElementsByTagName("ARP");
            Element arpElement = null;
            if (nodeList != null && nodeList.getLength() != 0) {
                Node hostItem = nodeList.item(0);
                if (hostItem instanceof Element) {
                    arpElement = (Element) hostItem;
                } else {
                    arpElement = null;
                }
            }

            if (null != arpElement) {
                // Calls the singleton rather than this; they are the same object, since the
                // constructor is private and only getInstance calls it.
                getInstance().parseDdResource(doc, arpElement);
            } else {
                nodeList = doc.getElementsByTagName("Host");
                if (nodeList != null && nodeList.getLength() != 0) {
                    Node hostItem = nodeList.item(0);
                    if (hostItem instanceof Element) {
                        arpElement = (Element) hostItem;
                    } else {
                        arpElement = null;
                    }
                }
                if (null != arpElement) {
                    VpnManager.getInstance().setLimitAccess(false);
                    getInstance().parseMpResource(doc, arpElement);
                }
            }
        } catch (Exception e) {
            MMLogUtils.e("ARP", "parseHostElement error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns the first NativeApps node, or creates an empty NativeApps element and appends it to
     * the given element. parseMpResource therefore always has a node to parse, at the cost of
     * changing the caller's DOM.
     */
    private Node getOrCreateNativeNode(Document doc, Element arpElement, NodeList list) {
        Node nativeNode;
        if (list != null && list.getLength() != 0) {
            nativeNode = list.item(0);
        } else {
            nativeNode = doc.createElement(NATIVE_APPS_TAG);
            arpElement.appendChild(nativeNode);
        }
        return nativeNode;
    }

    /**
     * Throws whether or not JVM assertions are enabled; being an Error, it is not caught by
     * parseStream's catch of Exception.
     */
    private void assertNotNull(Element element) {
        if (element == null) {
            throw new AssertionError();
        }
    }

    /**
     * Returns the shared instance of ArpConfig.
     */
    public final static ArpConfig getInstance() {
        // Created lazily on the first call.
        if (instance == null)
            instance = new ArpConfig();
        return instance;
    }

    public int getVpnType() {
        return vpnType;
    }

    public WebAppList getWebAppConfig() {
        return webAppConfig;
    }

    public AppFolder getWebFolder() {
        return webFolder;
    }

    /**
     * True once hostFolder holds any entry, including a CustomDesktopDialog that parseHosts adds
     * even when there are no Host elements.
     */
    public boolean hasHostEntries() {
        return hostFolder.getSize() > 0;
    }

    public boolean hasNativeApps() {
        return nativeAppConfig != null && nativeAppConfig.getApps() != null && nativeAppConfig.getApps().size() > 0;
    }

    /**
     * True when native apps exist, or else when web apps exist; loadResource uses it to decide
     * whether to parse the empty default document.
     */
    public boolean hasAnyApps() {
        boolean ret = false;
        if (nativeAppConfig != null && nativeAppConfig.getApps() != null && nativeAppConfig.getApps().size() > 0) {
            ret = true;
        } else if (webAppConfig != null && webAppConfig.getWebApps() != null && webAppConfig.getWebApps().size() > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Parse the hosts, apps and portal settings of the ARP element.
     */

    public void parseDdResource(Document doc, Element arpElement) {
        // The order matters: the host policy is parsed first because parseHosts reads
        // isCustomDesktopEnabled from it. Only the first Hosts and the first Apps element are
        // used. hostFolder is refreshed after both, then portalConfig is rebuilt from the whole
        // ARP element and nativeFolder is refreshed.
        MMLogUtils.i("ARP", "parseDDResource");
        getHostPolicy().parse(arpElement);
        NodeList children = arpElement.getElementsByTagName(HOSTS_TAG);
        if (children != null && children.getLength() != 0) {
            Node item = children.item(0);
            if (item instanceof Element) {
                parseHosts((Element) item);
            }
        }
        children = arpElement.getElementsByTagName(APPS_TAG);
        if (children != null && children.getLength() != 0) {
            Node item = children.item(0);
            if (item instanceof Element) {
                parseApps((Element) item);
            }
        }
        hostFolder.refresh();

        portalConfig = new DppParser(arpElement);
        nativeFolder.refresh();
    }

    /**
     * Parse the portal, web app, native app and expense settings of the Host element.
     */

    public void parseMpResource(Document doc, Element hostElement) {
        // Only the first Portal, WebApps and Expenses elements are used, each skipped when absent.
        // hasWebApps is recomputed even without a WebApps element, in which case a webAppConfig
        // from an earlier parse still counts. NativeApps is always parsed, since a missing one is
        // first created in doc.
        MMLogUtils.i("ARP", "parseMPResource");
        if (hostElement == null) {
            return;
        }
        NodeList children = hostElement.getElementsByTagName(PORTAL_TAG);
        if (children != null && children.getLength() != 0) {
            Node item = children.item(0);
            if (item instanceof Element) {
                parsePortal((Element) item);
            }
        }
        children = hostElement.getElementsByTagName(WEB_APPS_TAG);
        if (children != null && children.getLength() != 0) {
            Node webAppsItem = children.item(0);
            if (webAppsItem instanceof Element) {
                parseWebApps((Element) webAppsItem);
            }
        }
        hasWebApps = webAppConfig != null && webAppConfig.getCount() > 0;
        children = hostElement.getElementsByTagName(NATIVE_APPS_TAG);
        Node nativeNode = getOrCreateNativeNode(doc, hostElement, children);
        if (nativeNode != null) {
            parseNativeApps((Element) nativeNode);
        }
        children = hostElement.getElementsByTagName(EXPENSES_TAG);
        if (children != null && children.getLength() != 0) {
            Node item = children.item(0);
            if (item instanceof Element) {
                parseExpenses((Element) item);
            }
        }
    }

    /**
     * A non-empty resource is parsed, and limited access is switched on when that produced web
     * apps. applyPolicy runs last on every path, so vpnType follows the current portal settings.
     */
    public void loadResource(String resource) {
        if ((resource != null) && (resource.length() != 0)) {
            parseResource(resource);
            if (ArpConfig.getInstance().hasWebAppsFlag()) {
                VpnManager.getInstance().setLimitAccess(true);
            }
        }
        if (!ArpConfig.getInstance().hasAnyApps()) {
            // Reached when there is no native or web app, e.g. a null resource. It parses a Host
            // document, so parseStream switches limited access off again, and the web and native
            // configs are created empty.
            parseResource("<?xml version=\"1.0\"?><Host><WebApps></WebApps><NativeApps></NativeApps></Host>");
        }
        ArpConfig.getInstance().applyPolicy();
    }

    /**
     * Clears the three folders and drops the parsed configs; getHostPolicy builds a new empty
     * policy on its next call. apps, resourceInfos, rdpPort, vpnType and the flags keep their
     * values.
     */
    public void reset() {
        webFolder.clear();
        hostFolder.clear();
        nativeFolder.clear();
        hostPolicy = null;
        portalConfig = null;
        webAppConfig = null;
        nativeAppConfig = null;
        expenseConfig = null;
    }

    public void setCurrentPageIndex(int index) {
        currentPageIndex = index;
    }

    public void setVpnType(int vpnType) {
        this.vpnType = vpnType;
    }
    /**
     * Same document that loadResource parses inline when no apps were found.
     */
    private static final String DEFAULT_XML = "<?xml version=\"1.0\"?><Host><WebApps></WebApps><NativeApps></NativeApps></Host>";

    /**
     * Makes sure the ARP element has a Hosts element with at least one child: a missing Hosts is
     * created and appended, and an empty one gets a placeholder Host with empty ID and Name and
     * the Desc "Remote Desktop". Returns true and clears hostsPresent only when it adds the
     * placeholder. hasChildNodes also counts text nodes, so a Hosts element holding only
     * whitespace is treated as non-empty.
     */
    public boolean ensureDefaultHost(Document doc, NodeList hostsList, Element arpElement) {
        Node hostsNode;
        hostsPresent = true;
        if (hostsList != null && hostsList.getLength() != 0) {
            hostsNode = hostsList.item(0);
        } else {
            hostsNode = doc.createElement(HOSTS_TAG);
            arpElement.appendChild(hostsNode);
        }
        if (!hostsNode.hasChildNodes()) {
            Element hostElement = doc.createElement(HOST_TAG);
            hostElement.setAttribute("ID", "");
            hostElement.setAttribute("Name", "");
            hostElement.setAttribute("Desc", "Remote Desktop");
            hostsNode.appendChild(hostElement);
            hostsPresent = false;
            return true;
        }
        return false;
    }

    public boolean isAdvancedPolicy() {
        return isAdvancedPolicy;
    }

    /**
     * Each call starts its own new IconUpdateTask.
     */
    public void updateIcons() {
        new IconUpdateTask().execute();
    }

    /**
     * Maps the portal VPN policy to the VPN type.
     */

    public void applyPolicy() {
        // Maps PortalSettings' policy number: 1 gives VPN_FULL, 2 gives VPN_SPLIT, 4 gives
        // VPN_CUSTOM, and anything else, 0 or 3 for example, gives VPN_DEFAULT. isAdvancedPolicy
        // is cleared first so that an earlier split or custom policy does not linger. The default
        // label sits before case 4, but switch matching does not depend on label order.
        isAdvancedPolicy = false;
        int vpnPolicy = PortalSettings.getInstance().getVpnPolicy();
        switch (vpnPolicy) {
            case 1:
                vpnType = VPN_FULL;
                break;
            case 2:
                vpnType = VPN_SPLIT;
                isAdvancedPolicy = true;
                break;
            default:
                vpnType = VPN_DEFAULT;
                break;
            case 4:
                vpnType = VPN_CUSTOM;
                isAdvancedPolicy = true;
                break;
        }
        MMLogUtils.i(AppConstants.LOG_TAG, "policy  " + vpnType);
    }

    /**
     * Built again on demand after reset sets it to null, so callers never get null.
     */
    public HostPolicy getHostPolicy() {
        if (hostPolicy == null) {
            hostPolicy = new HostPolicy();
        }
        return hostPolicy;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public AppFolder getHostFolderRoot() {
        return hostFolder;
    }

    /**
     * Returns at once when there are no parsed apps. Otherwise a new thread copies the user and
     * password from SSO entry 0, when there is one, into savedUser and savedPassword. It then
     * syncs each app's credentials and empties and nulls apps, so a second call does nothing until
     * parseApps runs again.
     */
    public void saveCredentialsAsync() {
        if (apps == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (apps == null || apps.size() <= 0) {
                    return;
                }
                String[] ssoInfo = VpnManager.getInstance().getSsoInfo(0);
                if (ssoInfo != null) {
                    savedUser = ssoInfo[0];
                    savedPassword = ssoInfo[1];
                }
                for (ResourceApp app : apps) {
                    app.syncCredentials();
                }
                apps.clear();
                apps = null;
            }
        }).start();
    }

    public DppParser getPortalConfig() {
        return portalConfig;
    }

    public ExpenseConfig getExpenseConfig() {
        return expenseConfig;
    }

    public String getSavedPassword() {
        return savedPassword;
    }

    public String getSavedUser() {
        return savedUser;
    }

    public boolean isHostsPresent() {
        return hostsPresent;
    }

    public boolean hasWebAppsFlag() {
        return hasWebApps;
    }

    public AppFolder getNativeFolder() {
        return nativeFolder;
    }

    public NativeAppRegistry getNativeAppConfig() {
        return nativeAppConfig;
    }

    public int getRdpPort() {
        return rdpPort;
    }

    /**
     * These static helpers read and write the private apps, savedUser, savedPassword and
     * hostFolder fields of the given instance; the setters return the value they stored.
     */
    public static ArrayList getApps(ArpConfig config) {
        return config.apps;
    }

    public static ArrayList setApps(ArpConfig config, ArrayList apps) {
        config.apps = apps;
        return apps;
    }

    public static String setSavedUser(ArpConfig config, String value) {
        config.savedUser = value;
        return value;
    }

    public static String setSavedPassword(ArpConfig config, String value) {
        config.savedPassword = value;
        return value;
    }

    public static AppFolder getHostFolder(ArpConfig config) {
        return config.hostFolder;
    }

    /**
     * Runs the recursive icon walk on folder; IconUpdateTask calls it with the host folder.
     */
    public static void processFolder(ArpConfig config, AppFolder folder) {
        config.walkFolder(folder);
    }
}
