package unnamed;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class that helps to parse XML definitions of rules.
 */
public class RulesXmlParser
{    
    // Xml definition of a Rule.
    public static final String RULES_TAG = "Rules";
    public static final String RULE_TAG = "Rule";
    
    public static final String NAME_TAG = "Name";
    public static final String DESCRIPTION_TAG = "Description";
    public static final String TRIGGERS_TAG = "Triggers";
    
    // Timer attributes.
    public static final String START_TIME_ATTR = "Starttime";
    public static final String INTERVAL_ATTR = "Interval";
    
    // Tags for conditions and actions.
    public static final String BODY_TAG = "Body";
    public static final String CONDITION_TAG = "Condition";
    public static final String EVAL_TAG = "Eval";
    public static final String CASE_TAG = "Case";
    
    /**
     * Collects an action for every descendant element of the given Element.
     * @param action The Element whose descendant elements are turned into actions.
     * @param actions A list used as a collecting parameter. All actions found are added to this list.
     */
    public static void collectActions(
    		Element action,
    		List<RuleActions.RuleAction> actions)
    {
    	// A null element yields no actions. The actions list itself must not be null.
    	if (action == null)
    		return;
    	
    	// The wildcard matches every descendant in document order, not just direct children.
    	// Elements nested inside an action therefore also become actions of their own.
    	NodeList ruleActionEventNodes = action.getElementsByTagName("*");
    	int numActions = ruleActionEventNodes.getLength();
    	for (int i = 0; i < numActions; i++)
    	{
    		Node node = ruleActionEventNodes.item(i);
    		if (node == null || !(node instanceof Element))
    			continue;

    		Element actionEl = (Element) node;
    		
    		// The element's tag name selects the kind of action created.
    		RuleActions.RuleAction ruleAction = RuleActions.createAction(actionEl.getNodeName(), actionEl);

    		actions.add(ruleAction);
    	}
    }
    
    // Adds all conditions found in the given element.
    private static void addConditions(Element body, List<ConditionChecker> conditions)
    {
    	// Matches Condition elements at any depth under body. A condition nested in another is
    	// collected as a separate entry after its parent.
    	NodeList conds = body.getElementsByTagName(CONDITION_TAG);
    	if (conds == null || conds.getLength() <= 0)
    		return;
    	int numConds = conds.getLength();
    	for (int i = 0; i < numConds; i++)
    	{
    		Node node = conds.item(i);
    		if (node == null)
    			continue;
    		if (node instanceof Element)
    		{
    			Element condEl = (Element)node;
    			ConditionChecker condition = new ConditionChecker(condEl);
    			conditions.add(condition);
    		}
    	}
    }
    
    /**
     * Returns the string value of the given attribute name for the given 
     * Element.  If not found, returns an empty string.
     * @param caseElement
     * @param attriName
     * @return the value.  Empty if not found.
     */
    public static String getCaseAttribute(Element caseElement, String attriName)
    {
        return caseElement.getAttribute(attriName);
    }
    
    public static void addCases(Element condition, List<Case> cases)
    {
        // Every Case at any depth is collected, in document order. A condition with none leaves
        // the list unchanged.
        NodeList caseNodes = condition.getElementsByTagName(CASE_TAG);
        if (caseNodes == null || caseNodes.getLength() <= 0)
            return;
        int numCases = caseNodes.getLength();
        
        for (int i = 0; i < numCases; i++)
        {
            Node node = caseNodes.item(i);
            if (node == null || !(node instanceof Element))
                continue;
            Case c = new Case((Element)node);
            cases.add(c);
        }
    }
    
    /**
     * Collects conditions from the first "Body" section of the given Element.
     * @param rule containing element.
     * @param conditions that will collect the conditions.
     */
    public static void collectConditions(Element rule, List<ConditionChecker> conditions)
    {
    	// The lookup runs over all descendants in document order. The first Body may sit inside a
    	// deeper element rather than directly under the rule.
    	Element body = findFirstChild(rule, BODY_TAG);
    	if (body != null)
    	  addConditions(body, conditions);
    }


	public static void parseEval(Element condEl, ParsedValue eval) {
		// Only the first Eval element is read, and within it only its first descendant element.
		// For <Eval><param>x</param></Eval> the value "x" is parsed and the name becomes "param".
		// Any other tag only sets the name. A null eval is left untouched.
		NodeList evalNodes = condEl.getElementsByTagName(EVAL_TAG);
		if (evalNodes == null || evalNodes.getLength() <= 0)
			return;
		Node evalEl = evalNodes.item(0);
		if (evalEl == null || !(evalEl instanceof Element))
			return;
		Element e = (Element)evalEl;
		if (eval != null) {
			NodeList evalUnder = e.getElementsByTagName("*");
			if (evalUnder != null && evalUnder.getLength() > 0) {

				if ("param".equals(evalUnder.item(0).getNodeName())){
					eval.parseValue(evalUnder.item(0).getTextContent());
				}
				else if ("appinstalled".equals(evalUnder.item(0).getNodeName())){
					eval.parseValue(evalUnder.item(0).getTextContent());
				}

				eval.setName(evalUnder.item(0).getNodeName());

			}
		}
	}
    
	/**
	 * Adds rules that are children of the given element.
	 * @param rootEl element containing the rules.
	 * @param rulesTarget list to add the rules to.
	 * @param ruleEngine engine the rules belong to.
	 */
	public static void addRules(Element rootEl, List<RuleEngine.Rule> rulesTarget, RuleEngine ruleEngine)
	{
	    // Select all rules in the document.
        NodeList ruleNodes = rootEl.getElementsByTagName(RULE_TAG);
        // Rule elements are matched at any depth, so a rule nested inside another is also added as
        // a separate rule.
        if (ruleNodes != null && ruleNodes.getLength() > 0)
        {
            int numRules = ruleNodes.getLength();
            for (int i = 0; i < numRules; i++)
            {
                Node node = ruleNodes.item(i);
                if (!(node instanceof Element))
                    continue;
                Element ruleEl = (Element)node;
                // Create rule from definition in xml file.
                RuleEngine.Rule rule = new RuleEngine.Rule(ruleEl, ruleEngine);
                rulesTarget.add(rule);
            }
        }
	}
	
	/**
    * Returns the string value of the given attribute name for the given 
    * Element.  If not found, returns an empty string.
     * @param ruleEl
     * @param attriName
     * @return the value.  Empty if not found.
     */
    public static String getRuleAttribute(Element ruleEl, String attriName)
    {
        return ruleEl.getAttribute(attriName);
    }
    
    /**
     * @param document xml document containing rules.
     * @return the rules element containing the rules to return.
     */
    public static Element findRulesElement(Document document)
    {
        if (document != null)
        {
            // Only the first Rules element in document order is used. Returns null when the
            // document is null or has none.
            NodeList nodes = document.getElementsByTagName("Rules");
            if (nodes != null && nodes.getLength() > 0)
            {
                Node rulesNode = nodes.item(0);
                if (rulesNode instanceof Element)
                {
                    return (Element)rulesNode;
                }
            }
        }
        return null;
    }
    
	private static Element findFirstChild(Element parent, String tag)
	{
		// Returns the first matching descendant, which is not necessarily a direct child. Returns
		// null when none matches.
		NodeList nodes = parent.getElementsByTagName(tag);
		if (nodes != null && nodes.getLength() > 0)
		{
			Node node = nodes.item(0);
			if (node != null && node instanceof Element)
			{
				Element el = (Element)node;
				return el;
			}
		}
		return null;
	}
    public static void parseTriggers(Element element, List<TriggerConfig> triggers)
    {
        // Each Triggers element contributes one trigger per descendant element, in document order.
        NodeList triggerEls = element.getElementsByTagName(TRIGGERS_TAG);
        if (triggerEls != null)
        {
            int numNodes = triggerEls.getLength();
            for (int n = 0; n < numNodes; n++)
            {
                Node node = triggerEls.item(n);
                if (node instanceof Element)
                {
                    Element triggerEl = (Element)node;
                    NodeList triggerTypes = triggerEl.getElementsByTagName("*");
                    if (triggerTypes != null && triggerTypes.getLength() > 0)
                    {
                        int numTriggers = triggerTypes.getLength();
                        for (int i = 0; i < numTriggers; i++)
                        {
                            // Tag names compare case-sensitively, so only a lowercase timer tag
                            // gets its time attributes read.
                            Node triggerType = triggerTypes.item(i);
                            // If timer, then parse time values if any and apply them.
                            if ("timer".equals(triggerType.getNodeName()))
                            {
                                // Parse trigger element.
                                // First determine trigger type.
                                TriggerConfig trigger = new TriggerConfig(TriggerConfig.typeFromName(triggerType.getNodeName()));
                                // The cast holds because the wildcard list only returns elements.
                                Element triggerDef = (Element)triggerType;
                                // Apply start time.
                                String time = triggerDef.getAttribute(START_TIME_ATTR);
                                // A missing attribute reads as empty and falls back to 0. A
                                // non-numeric value throws NumberFormatException out of this
                                // method. <timer Starttime="5" Interval="60"/> gives start 5 and
                                // repeat 60.
                                if (time == null || time.isEmpty())
                                    time = "0";
                                trigger.setStartTime(Long.parseLong(time));
                                // Apply repeat time.
                                time = triggerDef.getAttribute(INTERVAL_ATTR);
                                if (time == null || time.isEmpty())
                                    time = "0";
                                trigger.setRepeatTime(Long.parseLong(time));
                                // Add trigger to list.
                                triggers.add(trigger);
                            }
                            else
                            {
                                // Not a special trigger type, so just create it with the name found.
                                TriggerConfig trigger = new TriggerConfig(TriggerConfig.typeFromName(triggerType.getNodeName()));
                                triggers.add(trigger);
                            }
                        }
                    }
                }
            }
        }
    }
}
