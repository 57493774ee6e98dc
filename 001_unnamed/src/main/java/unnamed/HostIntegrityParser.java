/*
 * Turns an XML settings response into a flat list of names in items. For each Device element,
 * parseSettings adds the third attribute of every SwitchCondition whose first attribute is OS. It
 * also sends each RuleSet under HostIntegrity whose first attribute is CustomRule to
 * parseCustomRule, which adds one name per enabled os RuleZone. addRuleName does all the
 * appending. Any exception ends the walk and is printed, and names already gathered stay in place.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HostIntegrityParser implements SdkCheck.SettingsParser {
    /**
     * Names accumulate across parseSettings calls, and nothing here clears the list, so a second
     * parse appends to the first.
     */
    public List<String> items = new ArrayList();

    @Override
    public void parseSettings(String response) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Keep external entities out where the parser supports switching them off
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // parser does not support these features
            }
            // getBytes uses the platform default charset, and getElementsByTagName returns Device
            // elements at any depth, in document order.
            NodeList deviceNl = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.getBytes())).getElementsByTagName("Device");
            for (int i = 0; i < deviceNl.getLength(); i++) {
                Element deviceElem = (Element) deviceNl.item(i);
                // A Device with HI="false" returns from the whole method, so later Device elements
                // are never read, while names from earlier ones stay.
                if (deviceElem.getAttribute("HI").equals("false")) {
                    return;
                }
                NodeList scNl = deviceElem.getElementsByTagName("SwitchCondition");
                for (int i2 = 0; i2 < scNl.getLength(); i2++) {
                    Node sc = scNl.item(i2);
                    // Attributes are read by position in the attribute map, not by name; with
                    // fewer than three attributes item(2) is null, and the exception that follows
                    // ends parsing.
                    if (sc.getAttributes().item(0).getTextContent().equals("OS")) {
                        addRuleName(null, sc.getAttributes().item(2).getTextContent());
                    }
                }
                NodeList hiNl = deviceElem.getElementsByTagName("HostIntegrity");
                for (int i3 = 0; i3 < hiNl.getLength(); i3++) {
                    NodeList rs2Nl = ((Element) hiNl.item(i3)).getElementsByTagName("RuleSet");
                    for (int i4 = 0; i4 < rs2Nl.getLength(); i4++) {
                        Node rs2 = rs2Nl.item(i4);
                        if (rs2.getAttributes().item(0).getTextContent().equals("CustomRule")) {
                            parseCustomRule(rs2);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseCustomRule(Node ruleSet) {
        // Only the literal Enabled="false" skips the rule set, so a missing attribute counts as
        // enabled; zones below follow the same rule.
        if (((Element) ruleSet).getAttribute("Enabled").equals("false")) {
            return;
        }
        NodeList rzNl = ((Element) ruleSet).getElementsByTagName("RuleZone");
        for (int i5 = 0; i5 < rzNl.getLength(); i5++) {
            Node ruleZone = rzNl.item(i5);
            if (!((Element) ruleZone).getAttribute("Enabled").equals("false")) {
                // Only os zones add a name; the other zone types are read, but nothing is
                // collected and none of the handlers below are called.
                String ruleZoneType = ((Element) ruleZone).getAttribute("Type");
                if (ruleZoneType.equals("os")) {
                    addRuleName(ruleZone, null);
                } else if (ruleZoneType.equals("AntiVirus")) {
                    // AntiVirus zones are not collected
                } else if (ruleZoneType.equals("FireWall")) {
                    // FireWall zones are not collected
                }
            }
        }
    }

    @Override
    public void addRuleName(Node ruleZone, String osType) {
        if (ruleZone != null) {
            // Takes the first attribute of the zone's first RuleDefinition; a zone without one
            // throws, and parseSettings catches that when the call comes from its walk.
            String name = ((Element) ruleZone).getElementsByTagName("RuleDefinition").item(0).getAttributes().item(0).getTextContent();
            this.items.add(name);
            return;
        }
        // isEmpty is true for both null and zero length, so an absent OS name adds nothing.
        if (!TextUtils.isEmpty(osType)) {
            this.items.add(osType);
        }
    }

    @Override
    public void parseAntiVirusRule(Node ruleZone) {
    }

    @Override
    public void parseFireWallRule(Node ruleZone) {
    }

    @Override
    public void parseOtherRule(Node ruleZone) {
    }
}
