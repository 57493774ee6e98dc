/*
 * Loads named rules from an XML document and evaluates them against a DeviceSecurityInfo,
 * returning an int in which the 1 and 2 bits signal stopping conditions. Each Rule holds triggers
 * and ConditionChecker actions parsed by RulesXmlParser. The engine's evaluate runs every rule in
 * list order, while executeRule picks one rule by name. The static ruleActive flag is shared by
 * all engines and rules: executeRule sets it, which makes Rule.evaluate run its actions without
 * checking triggers, and the rule clears it after a full run. onResult must be called before
 * evaluation for type-4 triggers to receive a callback and be fired.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class RuleEngine implements Executable,Evaluator,ResultCallback {
    public static final Map<String, String> valueMap = new HashMap<>();
    private final List<Rule> rules;
    /**
     * Static, so one executeRule call changes how the next evaluation of any Rule in any engine
     * behaves.
     */
    private static boolean ruleActive = false;

    public static boolean getRuleActive() {
        return ruleActive;
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public static boolean setRuleActive(boolean ruleActive) {
        RuleEngine.ruleActive = ruleActive;
        return ruleActive;
    }

    /**
     * A linear search that returns the first rule with a matching name, or null. Stored names
     * default to an empty string and are never null, so equals is always called on a real string.
     */
    private Rule findRule(String name) {
        int size = this.rules.size();

        for(int i = 0; i < size; ++i) {
            if (((Rule)this.rules.get(i)).name.equals(name)) {
                return (Rule)this.rules.get(i);
            }
        }

        return null;
    }

    public RuleEngine(InputStream xmlFilePath) throws ParserConfigurationException, SAXException, IOException {
        this(parseDocument(xmlFilePath));
    }

    /**
     * Without a rules element the list stays empty, so evaluate returns 0 and executeRule reports
     * every non-empty name as not found.
     */
    public RuleEngine(Document doc) {
        rules = new ArrayList<>();

        Element rulesElem = RulesXmlParser.findRulesElement(doc);
        if (rulesElem != null) {
            RulesXmlParser.addRules(rulesElem, rules,this);
        }
    }

    public static Document parseDocument(InputStream xmlFilePath) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // keep external entities out of the parsed rules where the parser allows it
        try {
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
            // the platform parser does not know these features
        }
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(xmlFilePath);
        return doc;
    }

    @Override
    public void onResult(TriggerConfig.TriggerCallback callBack) {
        // Each rule only stores the callback and uses it later, when a type-4 trigger fires.
        for(Rule rule : rules){
            rule.onResult(callBack);
        }
    }
    /**
     * call the actionRule according the actionRule name
     */
    @Override
    public int executeRule(String actionRule, DeviceSecurityInfo ctx, AccountStore global, Context context) {
        // A null or empty name returns 0 without logging, and an unknown name logs an error and
        // returns 1.
        if (actionRule != null && actionRule.length() != 0) {
            Rule rule = this.findRule(actionRule);
            if (rule == null) {
                global.writeLog( Log.ERROR,"this actionRule is not found");
                return 1;
            } else {
                // Setting the flag before evaluating makes Rule.evaluate take its trigger-free
                // branch.
                setRuleActive(true);
                return rule.evaluate(ctx, global, context);
            }
        } else {
            return 0;
        }
    }
    /**
     * call all rules
     */
    @Override
    public int evaluate(DeviceSecurityInfo ctx, AccountStore global, Context context) {
        int size = rules.size();
        int result = 0;

        // Example: rule results 1 then 2 give 1, cleared to 0, then 2, which is returned at once.
        // A rule returning 3 leaves 2 after clearing, so the next rule ends the loop unless its
        // result sets bit 1 again.
        for(int i = 0; i < size; i++) {
            result = result | rules.get(i).evaluate(ctx, global, context);

            // bit 1 is cleared and evaluation goes on; bit 2 alone stops it
            if (((result & 1) != 0 || (result & 2) != 0)) {
                if((result & 1) == 0){
                    return result;
                }
                result = result & (~1);
            }
        }

        return result;
    }



    /**
     * one actionRule ,Correspond one actionRule name,one Rule's description,conditions
     */
    public static class Rule implements Executable,ResultCallback {
        private String name;
        private String description;
        private List<TriggerConfig> triggers;
        private List<ConditionChecker> actions;

        private TriggerConfig.TriggerCallback callBack;
        private RuleEngine mOwner;
        /**
         * Returns the rule's own list rather than a copy; the Executable fired below reads the
         * actions through it.
         */
        public static List getActions(Rule rule) {
            return rule.actions;
        }

        public String getDescription() {
            return this.description;
        }

        @Override
        public void onResult(TriggerConfig.TriggerCallback callBack) {
            this.callBack = callBack;
        }

        /**
         * A missing Name or Description becomes an empty string. With a null element, triggers and
         * actions both stay null.
         */
        public Rule(Element elem,RuleEngine owner) {
            mOwner = owner;
            String str = RulesXmlParser.getRuleAttribute(elem, "Name");
            this.name = str == null ? "" : str;
            str = RulesXmlParser.getRuleAttribute(elem, "Description");
            this.description = str == null ? "" : str;
            if (elem != null) {
                this.triggers = new ArrayList();
                RulesXmlParser.parseTriggers(elem, this.triggers);
                this.actions = new ArrayList();
                RulesXmlParser.collectConditions(elem, this.actions);
            }
        }

        public static String getName(Rule rule) {
            return rule.name;
        }

        /**
         * ORs the types of this.triggers, leaving the parameter unread, or returns -1 when there
         * are none. Example: trigger types 1 and 4 give a mask of 5.
         */
        private int computeTriggerMask(List<TriggerConfig> triggers) {
            if (this.triggers != null && this.triggers.size() > 0) {
                int tmask = 0;

                TriggerConfig trigger;
                for(Iterator iterator = this.triggers.iterator(); iterator.hasNext(); tmask |= (trigger.getType())) {
                    trigger = (TriggerConfig)iterator.next();
                }

                return tmask;
            } else {
                return -1;
            }
        }

        @Override
        public int evaluate(DeviceSecurityInfo ctx, AccountStore global, Context context) {
            // Trigger-free branch: actions run in order until a result carries bit 1 or 2. Only a
            // run that reaches the end clears ruleActive, so an early return leaves it set for the
            // next evaluation.
            if (RuleEngine.getRuleActive()) {
                int ret = 0;
                Iterator iterator = this.actions.iterator();

                while(iterator.hasNext()) {
                    ConditionChecker condition = (ConditionChecker)iterator.next();
                    ret = ret | condition.evaluate(ctx, global, context);
                    if ((ret & 1) != 0 || (ret & 2) != 0) {
                        return ret;
                    }
                }

                RuleEngine.setRuleActive(false);
                return ret;
            } else if (this.triggers != null && this.triggers.size() != 0) {
                // The owning engine is registered with the device info before the state is
                // compared with the mask.
                ctx.setRuleTrigger(mOwner);
                int tmask = this.computeTriggerMask(this.triggers);
                if (tmask == -1) {
                    throw new RuntimeException("rule's verification is error!");
                }

                int ret=0;
                // Example: state 2 with trigger types 2 and 4 gives mask 6, and 2 & 6 is nonzero,
                // so the actions run and stop at the first result with bit 1 or 2.
                if ((ctx.getState() & tmask) != 0) {
                    Iterator iterator = this.actions.iterator();

                    while(iterator.hasNext()) {
                        ConditionChecker condition = (ConditionChecker)iterator.next();
                        ret = ret | condition.evaluate(ctx, global, context);
                        if ((ret & 1) != 0 || (ret & 2) != 0) {
                            break;
                        }
                    }

                }
                // When the mask has bit 4 and the state has bit 2, each type-4 trigger gets the
                // stored callback and fires an Executable that repeats the action loop. Nothing
                // fires until onResult has supplied a callback, and the fired result is not part
                // of the value returned here.
                if ((4 & tmask) !=0  && (ctx.getState() & 2) !=0  ){
                    for(TriggerConfig trigger:triggers){
                        if(trigger.getType()== 4){
                            if(callBack!=null) {
                                trigger.setCallback(callBack);
                                trigger.fire(new Executable() {
                                    @Override
                                    public int evaluate(DeviceSecurityInfo ctx, AccountStore global, Context context) {
                                        int ret = 0;
                                        Iterator iterator = getActions(Rule.this).iterator();
                                        while (iterator.hasNext()) {
                                            ConditionChecker condition = (ConditionChecker) iterator.next();
                                            ret = ret | condition.evaluate(ctx, global, context);
                                            if ((ret & 1) != 0 || (ret & 2) != 0) {
                                                break;
                                            }
                                        }
                                        return ret;
                                    }
                                });
                            }

                        }

                    }
                }
                return ret;
            } else {
                // A rule that is neither active nor has triggers runs no actions.
                return 0;
            }
        }
    }
}
