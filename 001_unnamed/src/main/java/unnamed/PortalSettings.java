/*
 * Holds portal display and policy flags in one shared instance and fills them from a portal
 * configuration XML element. Each parse method reads a few named tags by searching all descendants
 * of the element and takes the first match's text. When a tag is missing, the field it feeds keeps
 * its current value. parseTagSettings differs: it writes its three values into static fields of
 * ArpConfig, after first clearing them to empty strings. The tab flags start enabled and, because
 * a parse only changes flags for tags it finds, resetTabs restores them before a fresh parse.
 */
package unnamed;

import com.android.common.utils.MMLogUtils;

import net.zenlevik.isecsp.util.StringUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PortalSettings {
    public static final String TAG = "PortalSettings";

    private boolean tabWeb = true;
    private boolean tabApplication = true;
    private boolean tabDesktop = true;

    private boolean aclDynamic = false;
    private int vpnPolicy = 0;
    private boolean enableChangeLdapPassword;
    private boolean enableChangeLocalDbPassword;

    /**
     * Created on the first getInstance call and then shared by every later caller, so values
     * parsed once are seen everywhere.
     */
    private static PortalSettings instance;
    public static PortalSettings getInstance() {
        if (instance == null) {
            instance = new PortalSettings();
        }
        return instance;
    }

    private PortalSettings() {

    }

    public boolean isApplicationTabEnabled() {
        return this.tabApplication;
    }

    public boolean isDesktopTabEnabled() {
        return this.tabDesktop;
    }

    public boolean isWebTabEnabled() {
        return this.tabWeb;
    }

    public boolean isChangeLdapPasswordEnabled() {
        return  this.enableChangeLdapPassword;
    }

    public boolean isChangeLocalDbPasswordEnabled() {
        return this.enableChangeLocalDbPassword;
    }

    /**
     * Counts the enabled tabs, giving 0 to 3; with only web and desktop enabled it returns 2.
     */
    public int getTabCount() {
        int count = 0;
        if (this.tabApplication) {
            count++;
        }
        if (this.tabDesktop) {
            count++;
        }
        if (this.tabWeb) {
            count++;
        }
        return count;
    }

    public int getVpnPolicy() {
        return this.vpnPolicy;
    }

    /**
     * Restores all three tabs to enabled, the starting state, since parseTabPages leaves any tab
     * whose tag is absent as it was.
     */
    public void resetTabs() {
        this.tabApplication = true;
        this.tabDesktop = true;
        this.tabWeb = true;
    }

    public boolean isAclDynamic() {
        return this.aclDynamic;
    }

    // A tab is enabled when its value is "0"
    public void parseTabPages(Element portalConfig) {
        NodeList urlNodeList = portalConfig.getElementsByTagName("TabPage");
        if (urlNodeList == null || urlNodeList.getLength() == 0) {
            return;
        }

        final int length = urlNodeList.getLength();
        // TabPage elements are applied in document order, so when several carry the same child tag
        // the last one decides that flag.
        for (int i = 0; i < length; i++) {
            Node url = urlNodeList.item(i);
            if (url == null|| !(url instanceof Element)) {
                continue;
            }

            Element tpElement = (Element) url;

            NodeList webNode = tpElement.getElementsByTagName("web");
            if (webNode != null && webNode.getLength() > 0) {
                Node webElements = webNode.item(0);
                if (webElements != null && webElements instanceof Element) {
                    // Any text other than exactly "0", including surrounding whitespace, disables
                    // the tab.
                    this.tabWeb = ((Element)webElements).getTextContent().equals("0");
                }
            }

            NodeList applicationNode = tpElement.getElementsByTagName("application");
            if (applicationNode != null && applicationNode.getLength() > 0) {
                Node appElements = applicationNode.item(0);
                if (appElements != null && appElements instanceof Element) {
                    this.tabApplication = ((Element)appElements).getTextContent().equals("0");
                }
            }

            NodeList desktopNode = tpElement.getElementsByTagName("desktop");
            if (desktopNode != null && desktopNode.getLength() > 0) {
                Node desktopElements = desktopNode.item(0);
                if (desktopElements != null && desktopElements instanceof Element) {
                    this.tabDesktop = ((Element)desktopElements).getTextContent().equals("0");
                }
            }
        }
    }

    public void parsePasswordSettings(Element portalConfig) {
        // For each setting, text equal to "1" enables it and any other text disables it; a missing
        // tag leaves the previous value, which starts as false.
        NodeList changeLocalDBPasswordNode = portalConfig.getElementsByTagName("changeldbpassword");
        if (changeLocalDBPasswordNode != null &&  changeLocalDBPasswordNode.getLength() != 0) {
            String res = changeLocalDBPasswordNode.item(0).getTextContent();
            if (!StringUtils.isEmpty(res) && res.equals("1")) {
                this.enableChangeLocalDbPassword = true;
            } else {
                this.enableChangeLocalDbPassword = false;
            }
        }

        MMLogUtils.i(TAG, new StringBuilder("m_enableChangeLocalDBpwd = ").append(this.enableChangeLocalDbPassword).toString());

        NodeList changeLdapPasswordNode = portalConfig.getElementsByTagName("changeldappassword");
        if (changeLdapPasswordNode != null &&  changeLdapPasswordNode.getLength() != 0) {
            String res = changeLdapPasswordNode.item(0).getTextContent();

            if (!StringUtils.isEmpty(res) && res.equals("1")) {
                this.enableChangeLdapPassword = true;
            } else {
                this.enableChangeLdapPassword = false;
            }
        }

        MMLogUtils.i(TAG, new StringBuilder("m_enableChangeLDAPpwd = ").append(this.enableChangeLdapPassword).toString());
    }

    public void parseTagSettings(Element portalConfig) {
        // Cleared first so that a tag absent from this configuration leaves an empty string rather
        // than a value from an earlier parse.
        ArpConfig.lastHost = "";
        ArpConfig.lastUser = "";
        ArpConfig.lastToken = "";
        NodeList webNodeList = portalConfig.getElementsByTagName("webapptag");
        if (webNodeList != null && webNodeList.getLength() != 0) {
            ArpConfig.lastHost = webNodeList.item(0).getTextContent();
        }

        NodeList desktopNodeList = portalConfig.getElementsByTagName("desktopdirecttag");
        if (desktopNodeList != null && desktopNodeList.getLength() != 0) {
            ArpConfig.lastUser = desktopNodeList.item(0).getTextContent();
        }

        NodeList vpnNodeList = portalConfig.getElementsByTagName("vpnresourcetag");
        if (vpnNodeList != null && vpnNodeList.getLength() != 0) {
            ArpConfig.lastToken = vpnNodeList.item(0).getTextContent();
        }
    }

    public void parseVpnSettings(Element portalConfig) {
        NodeList vpnPolicy = portalConfig.getElementsByTagName("vpnpolicy");
        if (vpnPolicy != null && vpnPolicy.getLength() != 0) {
            String policy = vpnPolicy.item(0).getTextContent();
            try {
                // Text that is not a plain integer, such as "2 " with a trailing space, makes
                // parseInt throw; the exception is printed and the previous policy, 0 at start, is
                // kept.
                this.vpnPolicy = Integer.parseInt(policy);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        NodeList aclDynamic = portalConfig.getElementsByTagName("acldynamic");
        if (aclDynamic != null && aclDynamic.getLength() != 0) {
            String dynamic = aclDynamic.item(0).getTextContent();
            try {
                // Only the exact text "0" turns dynamic ACLs off; any other text, such as "1" or
                // "yes", turns them on.
                if (dynamic.equals("0")) {
                    this.aclDynamic = false;
                } else {
                    this.aclDynamic = true;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
