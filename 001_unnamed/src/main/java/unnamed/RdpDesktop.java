package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import com.android.common.utils.MMLogUtils;

import org.w3c.dom.Element;

/** A remote desktop resource (Host element or bookmark), opened in the RDP client app. */
public class RdpDesktop extends BookmarkNode {
    public static String rdcPackageName = "com.microsoft.rdc.androidx";

    protected String id2 = "";
    protected String displayName = "";
    protected String hostName = "";
    protected String userName = "";
    protected String resolvedIp = "";
    protected String sessionHostOverride = "";
    protected int portValue;
    protected boolean useGateway;
    protected boolean isIpHost;
    protected Boolean launching = false;

    protected RdpDesktop() {
    }

    public RdpDesktop(Element element) {
        id2 = element.getAttribute("ID");
        setId(id2);
        displayName = Html.fromHtml(element.getAttribute("Desc")).toString();
        hostName = element.getAttribute("Host");
        portValue = ArpConfig.getInstance().getRdpPort();
    }

    public RdpDesktop(String name, String url) {
        displayName = name;
        Uri uri = Uri.parse(url.contains("://") ? url : "rdp://" + url);
        hostName = uri.getHost() == null ? url : uri.getHost();
        portValue = uri.getPort() > 0 ? uri.getPort() : ArpConfig.getInstance().getRdpPort();
    }

    @Override
    public String getName() {
        return TextUtils.isEmpty(displayName) || TextUtils.isEmpty(displayName.trim()) ? super.getName() : displayName;
    }

    /** Opening a desktop starts it with the current user name. */
    @Override
    public void clearState() {
        userName = VpnManager.getInstance().getUserName();
        startDesktop2(false);
    }

    protected static boolean isInputValid(RdpDesktop desktop) {
        return !TextUtils.isEmpty(desktop.hostName);
    }

    /** Hands the desktop to the RDP client as an rdp:// URI. */
    protected void startDesktop2(boolean custom) {
        synchronized (this) {
            launching = true;
        }
        String address = TextUtils.isEmpty(resolvedIp) ? hostName : resolvedIp;
        StringBuilder sb = new StringBuilder("rdp://full%20address=s:").append(address).append(':').append(portValue);
        if (!TextUtils.isEmpty(userName)) sb.append("&username=s:").append(Uri.encode(userName));
        if (!TextUtils.isEmpty(sessionHostOverride)) sb.append("&domain=s:").append(Uri.encode(sessionHostOverride));
        if (useGateway) sb.append("&gatewayhostname=s:").append(VpnManager.getInstance().getHostName());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
        intent.setPackage(rdcPackageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            VpnManager.getInstance().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MMLogUtils.e("RdpDesktop", "no RDP client: " + e.getMessage());
        } finally {
            synchronized (this) {
                launching = false;
            }
        }
    }
}
