package unnamed;

import android.content.pm.PackageManager;
import android.text.Html;

import org.w3c.dom.Element;

/** An application resource (App element) of the ARP resource. */
public class ResourceApp extends BookmarkNode {
    private final String packageName;
    private String user;
    private String password;

    public ResourceApp(Element element) {
        setId(element.getAttribute("ID"));
        setName(Html.fromHtml(element.getAttribute("Desc")).toString());
        setDescription(getName());
        path = element.getAttribute("Path");
        packageName = element.getAttribute(ArpConfig.PACKAGE);
    }

    /** Takes the icon of the installed package the app names, if any. */
    public void updateIcon() {
        if (packageName.isEmpty()) return;
        try {
            icon = VpnManager.getInstance().getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            icon = null;
        }
    }

    /** Takes the single sign-on user and password that ArpConfig fetched. */
    public void syncCredentials() {
        user = ArpConfig.getInstance().getSavedUser();
        password = ArpConfig.getInstance().getSavedPassword();
    }
}
