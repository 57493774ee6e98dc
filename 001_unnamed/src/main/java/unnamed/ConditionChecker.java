/*
 * Evaluates one parsed rule node as a switch: the constructor reads the condition and the list of
 * cases from an XML element, and evaluate runs the cases whose value matches a value taken from
 * that condition, OR-ing the integer actions they return. The compared value comes, in order, from
 * the engine's shared value map, the device info parameters or the device info groups. A default
 * case runs only when no other case matched.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class ConditionChecker implements Executable {
    public static final String PARAM = "param";
    public static final String MEMBER_OF = "memberof";
    public static final String TIME_OF_DAY = "timeofday";
    public static final String NETWORK_TYPE = "networktype";
    public static final String WIFI_SSID = "wifissid";
    public static final String OS_VERSION = "osver";
    public static final String OS_TYPE = "ostype";
    public static final String DEVICE_ID_STATE = "devidstate";
    public static final String PASSCODE_ON = "passcodeon";
    public static final String APP_INSTALLED = "appinstalled";
    public static final String MANUFACTURER = "manufacturer";
    public static final String NON_SIGNED_APPS = "nonsignedapps";
    public static final String JAILBROKEN = "jailbroken";

    private ParsedValue condition = new ParsedValue();
    private List<Case> rules;

    public ConditionChecker(Element element) {
        RulesXmlParser.parseEval(element, condition);
        rules = new ArrayList<>();
        RulesXmlParser.addCases(element, rules);
    }

    /**
     * Returns the groups only when the condition is named memberof, otherwise null, which turns
     * group matching off in evaluate.
     */
    private List<String> getMemberOfGroups(DeviceSecurityInfo userInfo) {
        List<String> groups = null;

        if (MEMBER_OF.equals(condition.getName())) {
            groups = userInfo.getGroups();
        }

        return groups;
    }

    /**
     * Only a condition named param reads the shared RuleEngine value map, keyed by the condition's
     * value; a missing key yields null, and evaluate then falls back to the device info parameter.
     */
    private String getParamValue(DeviceSecurityInfo userInfo) {
        String paramValue = null;

        if (PARAM.equals(condition.getName())) {
            paramValue = RuleEngine.valueMap.get(condition.getValue());
        }

        return paramValue;
    }

    /**
     * Returns 0 when the case list is empty, or when nothing matches and there is no default.
     */
    @Override
    public int evaluate(final DeviceSecurityInfo userInfo, AccountStore secdataProvider, Context context) {

        boolean isDefaultCase = false;
        boolean isMatchFound = false;
        Case matchedCase = null;
        int ruleAction = 0;

        String param = getParamValue(userInfo);

        // For appinstalled, each case value is compared with "true" or "false", the text of
        // whether the app named by the condition's value is installed.
        boolean appinstalled = (this.condition != null) && APP_INSTALLED.equals(this.condition.getName());

        if (param == null) {
            param = userInfo.getParameter(this.condition.getName());
        }

        List<String> groups = null;
        if (param == null) {
            groups = getMemberOfGroups(userInfo);
        }

        if (rules != null && rules.size() > 0) {
            for (Case onCase : rules) {
                // A default case is only remembered here, and a later default replaces an earlier
                // one; it runs after the loop and only if no other case matched.
                if (onCase.isDefault()) {
                    isDefaultCase = true;
                    matchedCase = onCase;
                    continue;
                }

                // Group values match case-sensitively, and only the first matching group per case
                // is evaluated; bit 1 or 2 in the running result ends the whole evaluation at
                // once.
                if (param == null && groups != null) {
                    for (int index = 0; index < groups.size(); ++index) {
                        if (onCase.getValue().equals(groups.get(index))) {

                            int action = onCase.evaluate(userInfo, secdataProvider, context);
                            isMatchFound = true;

                            ruleAction |= action;

                            // a result with bit 1 or bit 2 set ends the evaluation
                            if ((ruleAction & 1) != 0 || (ruleAction & 2) != 0) {
                                return ruleAction;
                            }
                            break;
                        }
                    }
                }

                // Example: param "WiFi" with cases "wifi" (action 4) and a default. "wifi" matches
                // ignoring case, the result becomes 4, and no stop bit is set, so the loop goes
                // on. The default is skipped and 4 is returned. Param "lte" would match nothing
                // and return the default's action.
                boolean equals = (param != null && onCase.getValue().equalsIgnoreCase(param))
                        || (appinstalled && onCase.getValue().equalsIgnoreCase(String.valueOf(userInfo.hasApp(this.condition.getValue()))));

                if (equals) {

                    int action = onCase.evaluate(userInfo, secdataProvider, context);
                    isMatchFound = true;

                    ruleAction |= action;
                    // Same stop rule as the group path: once bit 1 or 2 is set, the remaining
                    // cases are not evaluated.
                    if ((ruleAction & 1) != 0 || (ruleAction & 2) != 0) {
                        break;
                    }
                }
            }

            if (!isMatchFound && isDefaultCase) {
                ruleAction |= matchedCase.evaluate(userInfo, secdataProvider, context);
            }
        }

        return ruleAction;
    }
}
