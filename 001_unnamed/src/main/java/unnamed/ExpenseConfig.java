/*
 * Reads the two throughput attributes from the first Expense element found under a given DOM
 * element. Both stay null when the element, the tag or an element node is absent.
 */
package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExpenseConfig {
    private String monthThroughput;

    private String dayThroughput;

    public ExpenseConfig(Element element) {
        if(element != null) {
            NodeList node = element.getElementsByTagName("Expense");
            if(node != null && node.getLength() != 0) {
                Node eleChild = node.item(0);
                if(eleChild != null && eleChild instanceof Element) {
                    Element sgErConfig = (Element)eleChild;
                    // On a found element, getAttribute returns an empty string, not null, for a
                    // missing attribute.
                    monthThroughput = sgErConfig.getAttribute("Month_throughput");
                    dayThroughput = sgErConfig.getAttribute("Day_throughput");
                }
            }
        }
    }

    public String getMonthThroughput() {
        return monthThroughput;
    }

    public String getDayThroughput() {
        return dayThroughput;
    }
}
