package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * One Case of a rule condition: the value it matches (attribute Value) and the actions it runs.
 * A Case without a Value, or with Value "default", is the default case.
 */
public class Case implements Executable {
    public static final String VALUE_ATTR = "Value";
    public static final String DEFAULT_VALUE = "default";

    private final String value;
    private final List<RuleActions.RuleAction> actions = new ArrayList<>();

    public Case(Element element) {
        String str = RulesXmlParser.getCaseAttribute(element, VALUE_ATTR);
        this.value = str == null ? "" : str;
        RulesXmlParser.collectActions(element, actions);
    }

    public boolean isDefault() {
        return value.isEmpty() || DEFAULT_VALUE.equalsIgnoreCase(value);
    }

    public String getValue() {
        return value;
    }

    /** Runs the actions in order, ORing their results; bit 1 (end rule) or 2 (end session) stops. */
    @Override
    public int evaluate(DeviceSecurityInfo info, AccountStore store, Context context) {
        int ret = 0;
        for (RuleActions.RuleAction action : actions) {
            ret |= action.evaluate(info, store, context);
            if ((ret & 1) != 0 || (ret & 2) != 0) {
                break;
            }
        }
        return ret;
    }
}
