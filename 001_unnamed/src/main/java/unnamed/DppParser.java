package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The DPP (desktop portal) drivers of the ARP resource; the portal shows only when there are some and all are valid. */
public class DppParser {
    private boolean allDriversValid;

    public DppParser(Element arpElement) {
        NodeList drivers = arpElement.getElementsByTagName("DPP");
        allDriversValid = drivers.getLength() > 0;
        for (int i = 0; i < drivers.getLength(); i++) {
            if ("0".equals(((Element) drivers.item(i)).getAttribute("Valid"))) {
                allDriversValid = false;
            }
        }
    }

    public boolean isAllDriversValid() {
        return allDriversValid;
    }
}
