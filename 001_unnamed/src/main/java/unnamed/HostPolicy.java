package unnamed;

import org.w3c.dom.Element;

/** The desktop policy of the ARP resource: whether the user may open a desktop of his own choice. */
public class HostPolicy {
    private boolean customDesktopEnabled;

    public void parse(Element arpElement) {
        customDesktopEnabled = "1".equals(arpElement.getAttribute("CustomDesktop"));
    }

    public boolean isCustomDesktopEnabled() {
        return customDesktopEnabled;
    }
}
