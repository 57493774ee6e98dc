/*
 * Turns rule-action XML elements into executable actions. createAction maps an element's action
 * name to a code and builds the matching RuleAction from the element's text and attributes.
 * evaluate runs an action and returns a result code. Actions share state through
 * RuleEngine.valueMap, which the set-param, prompt and user-input actions write. The dialog
 * actions post UI work with runOnUiThread and block the calling thread, polling every 200 ms,
 * until a button handler or a finishing activity ends the wait, so evaluate must run off the UI
 * thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import net.zenlevik.isecsp.browser.ArrayMobileApp;

import org.w3c.dom.Element;

public class RuleActions {

	/**
	 * Attribute names read from action elements; DOM lookups on them are case-sensitive.
	 */
	private static final String PRIORITY_ATTR = "Priority";
	private static final String LOG_TXT_ATTR = "LogTxt";
	private static final String OPTION2_ATTR = "Option2";
	private static final String OPTION1_ATTR = "Option1";
	private static final String LABEL_ATTR = "Label";
	private static final String PARAM_ATTR = "Param";
	private static final String NAME_ATTR = "Name";

	private static final String WARNING = "Warning";
	private static final String INFORMATION = "Information";
	private static final String CRITICAL = "Critical";

	private static final int LOG_CODE = 1;
	private static final int TERM_SESSION_CODE = 2;
	private static final int ALERT_USER_CODE = 3;
	private static final int PROMPT_USER_CODE = 4;
	private static final int USER_INPUT_CODE = 5;
	private static final int SET_PARAM_CODE = 6;
	private static final int END_RULE_CODE = 7;
	private static final int TRIGGER_RULE_CODE = 8;
	private static final int ASSIGN_GROUP_CODE = 9;

	/**
	 * Keys are the exact, case-sensitive action names that createAction accepts.
	 */
	private static final HashMap<String, Integer> ACTION_CODES = new HashMap<String, Integer>();

	static {
		ACTION_CODES.put("log", LOG_CODE);
		ACTION_CODES.put("termsess", TERM_SESSION_CODE);
		ACTION_CODES.put("alertuser", ALERT_USER_CODE);
		ACTION_CODES.put("promptuser", PROMPT_USER_CODE);
		ACTION_CODES.put("userinput", USER_INPUT_CODE);
		ACTION_CODES.put("setparam", SET_PARAM_CODE);
		ACTION_CODES.put("endrule", END_RULE_CODE);
		ACTION_CODES.put("triggerrule", TRIGGER_RULE_CODE);
		ACTION_CODES.put("assigngroup", ASSIGN_GROUP_CODE);
	}

	public final static RuleAction createAction(String name, Element e) {
		// Unknown names, including null, map to 0, which no case matches, so the method throws
		// IllegalArgumentException. Missing attributes reach the constructors as empty strings, as
		// DOM getAttribute returns them. getTextContent joins the text of all descendants.
		int code = ACTION_CODES.containsKey(name) ? ACTION_CODES.get(name) : 0;

		switch (code) {
		case LOG_CODE:
			return new LogAction(getTextOf(e), getAttributeOrEmpty(e, PRIORITY_ATTR));
		case TERM_SESSION_CODE:
			return new TerminateSessionAction();
		case ALERT_USER_CODE:
			return new AlertAction(getTextOf(e));
		case PROMPT_USER_CODE:
			return new PromptUserAction(e.getAttribute(OPTION1_ATTR), e.getAttribute(OPTION2_ATTR),
					e.getAttribute(LOG_TXT_ATTR), e.getAttribute(PARAM_ATTR), getTextOf(e));
		case USER_INPUT_CODE:
			return new UserInputAction(e.getAttribute(LABEL_ATTR), e.getAttribute(LOG_TXT_ATTR),
					e.getAttribute(PARAM_ATTR), getTextOf(e));
		case SET_PARAM_CODE:
			return new SetParamAction(e.getAttribute(NAME_ATTR), getTextOf(e));
		case END_RULE_CODE:
			return new EndRuleAction();
		case TRIGGER_RULE_CODE:
			return new RuleTrigger(getTextOf(e));
		case ASSIGN_GROUP_CODE:
			return new AssignGroupAction(getTextOf(e));
		}

		throw new IllegalArgumentException("the action is not found");
	}

	/**
	 * Returns null only when both contexts are null. When both are set, the second one, the
	 * current activity, wins over the thread's context.
	 */
	public static Context resolveContext(Context fromThread, Context currentAct) {
		return firstNonNull(fromThread, currentAct);
	}

	private static String getAttributeOrEmpty(Element e, String attr) {
		return (e != null) ? e.getAttribute(attr) : "";
	}

	private static String getTextOf(Element e) {
		return e.getTextContent();
	}

	private static Context firstNonNull(Context a, Context b) {
		if (a == null && b == null) {
			return null;
		}
		if (a != null && b != null) {
			return b;
		}
		return (a != null) ? a : b;
	}

	/**
	 * getResultCode gives the fixed code an action reports. Every evaluate returns it except
	 * RuleTrigger's, which passes on the triggered rule's result.
	 */
	public interface RuleAction extends Executable {
		int getResultCode();
	}

	public static class LogAction implements RuleAction {

		private String logMessage;
		private String priority;

		public LogAction(String logMessage, String priority) {
			this.logMessage = logMessage;
			this.priority = priority;
		}

		@Override
		public int getResultCode() {
			return 0;
		}

		@Override
		public int evaluate(DeviceSecurityInfo dsi, AccountStore global, Context context) {
			// Priority must match Critical, Information or Warning exactly, and any other or empty
			// value makes this a no-op. Each level writes the local log at error, info or warn and
			// sends an audit record with the message prefixed by "Client Verification: ".
			if (priority != null && priority.length() > 0) {
				if (priority.equals(CRITICAL)) {
					global.writeLog(Log.ERROR, logMessage);
					VpnManager.getInstance().logAuditAsync(3, 10002, TextHelpers.newBuilder("Client Verification: ").append(logMessage).toString());
				} else if (priority.equals(INFORMATION)) {
					global.writeLog(Log.INFO, logMessage);
					VpnManager.getInstance().logAuditAsync(6, 10003, TextHelpers.newBuilder("Client Verification: ").append(logMessage).toString());
				} else if (priority.equals(WARNING)) {
					global.writeLog(Log.WARN, logMessage);
					VpnManager.getInstance().logAuditAsync(4, 10004, TextHelpers.newBuilder("Client Verification: ").append(logMessage).toString());
				}
			}

			return getResultCode();
		}

	}

	public static class TerminateSessionAction implements RuleAction {

		@Override
		public int getResultCode() {
			// Reports code 2, TERM_SESSION_CODE, unlike the 0 that most actions report.
			return TERM_SESSION_CODE;
		}

		@Override
		public int evaluate(DeviceSecurityInfo dsi, AccountStore global, Context context) {
			return getResultCode();
		}
	}

	public static class EndRuleAction implements RuleAction {

		@Override
		public int getResultCode() {
			// Reports code 1, the same value as LOG_CODE.
			return LOG_CODE;
		}

		@Override
		public int evaluate(DeviceSecurityInfo dsi, AccountStore global, Context context) {
			return getResultCode();
		}
	}

	public static class AlertAction implements RuleAction {

		private String message;
		/**
		 * Marked volatile because the UI thread sets it from the OK handler while the evaluating
		 * thread reads it in the wait loop.
		 */
		private volatile boolean acknowledged = false;

		public AlertAction(String message) {
			this.message = message;
		}

		@Override
		public int getResultCode() {
			return 0;
		}

		@Override
		public int evaluate(final DeviceSecurityInfo dsi, final AccountStore global, final Context context) {
			// c only checks that some context exists; the dialog itself is built on the current
			// activity.
			Context c = resolveContext(context, ArrayMobileApp.getCurrentActivity());

			if (c == null) {
				return getResultCode();
			}

			Activity currentActivity = ArrayMobileApp.getCurrentActivity();
			if (currentActivity == null) {
				return getResultCode();
			}

			final Context activityContext = currentActivity;

			final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(currentActivity);
			alertDialogBuilder.setTitle("Alert")
					.setMessage(message).setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							acknowledged = true;
							dialog.dismiss();
						}
					});

			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// activityContext is current activity
					final Activity activity = (Activity) activityContext;
					// When the activity is finishing, the dialog is skipped and the flag is set,
					// so the waiting thread does not poll forever.
					if (activity == null || activity.isFinishing()) {
						acknowledged = true;
						return;
					}
					alertDialogBuilder.show();
				}
			});

			// Wait for the alert to be acknowledged
			while (!acknowledged) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					// An interrupt also ends the wait, just as pressing OK does.
					acknowledged = true;
				}
			}
			// Reset so the same action instance blocks again on its next evaluation.
			acknowledged = false;
			return getResultCode();
		}
	}

	public static class PromptUserAction implements RuleAction {
		private String option1, option2, logTxt, param, contextMessage;

		/**
		 * Only the catch below sets this. The button handlers end the wait by interrupting
		 * waitingThread, which makes sleep throw.
		 */
		private boolean responded = false;

		public PromptUserAction(String option1, String option2, String logTxt, String param, String contextMessage) {
			this.option1 = option1;
			this.option2 = option2;
			this.logTxt = logTxt;
			this.param = param;
			this.contextMessage = contextMessage;
		}

		@Override
		public int getResultCode() {
			return 0;
		}

		@Override
		public int evaluate(final DeviceSecurityInfo dsi, final AccountStore global, final Context context) {
			final Context c = resolveContext(context, ArrayMobileApp.getCurrentActivity());

			if (c == null) {
				return getResultCode();
			}

			final Activity currentActivity = ArrayMobileApp.getCurrentActivity();
			if (currentActivity == null) {
				return getResultCode();
			}

			final Context activityContext = currentActivity;
			// Captured so that handlers running on the UI thread can interrupt the thread waiting
			// below.
			final Thread waitingThread = Thread.currentThread();

            final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(currentActivity);
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Prompt User").setMessage(contextMessage).setCancelable(false)
                    .setPositiveButton(option1, new DialogInterface.OnClickListener() {
                        // Logs and audits the log text plus the chosen option, stores the option
                        // text under param, then interrupts the waiter. The negative button does
                        // the same with option2.
                        public void onClick(DialogInterface dialog, int id) {
                            global.writeLog(Log.INFO, logTxt + " " + option1);
                            VpnManager.getInstance().logAuditAsync(6, 10010,
                                    TextHelpers.newBuilder("Client Verification: ")
                                            .append(logTxt).append(" ").append(option1).toString());
                            if (param != null) {
                                RuleEngine.valueMap.put(param, String.valueOf(option1));
                            }
                            dialog.dismiss();

                            waitingThread.interrupt();
                        }
                    }).setNegativeButton(option2, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            global.writeLog(Log.INFO, logTxt + " " + option2);
                            VpnManager.getInstance().logAuditAsync(6, 10011,
                                    TextHelpers.newBuilder("Client Verification: ")
                                            .append(logTxt).append(" ").append(option2).toString());
                            if (param != null) {
                                RuleEngine.valueMap.put(param, String.valueOf(option2));
                            }
                            dialog.dismiss();

                            waitingThread.interrupt();
                        }
                    });

            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Activity activity = (Activity) activityContext;
                    // Interrupting here ends the wait at once when no dialog can be shown.
                    if (activity == null || activity.isFinishing()) {
                        waitingThread.interrupt();
                        return;
                    }
                    alertDialogBuilder.show();
                }
            });

			// Wait for the user to respond
			while (!responded) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					responded = true;
				}
			}
			responded = false;

			return getResultCode();
		}
	}

	public static class UserInputAction implements RuleAction {
		private String logText, param, contextMessage, label;

		private boolean responded = false;

		public UserInputAction(String label, String logTxt, String param, String contextMessage) {
			this.label = label;
			this.logText = logTxt;
			this.param = param;
			this.contextMessage = contextMessage;
		}

		/**
		 * These static accessors let UserInputDialogTask and InputConfirmListener read the private
		 * fields.
		 */
		public static String getContextMessage(UserInputAction action) {
			return action.contextMessage;
		}

		public static String getLabel(UserInputAction action) {
			return action.label;
		}

		public static String getParam(UserInputAction action) {
			return action.param;
		}

		public static String getLogText(UserInputAction action) {
			return action.logText;
		}

		@Override
		public int getResultCode() {
			return 0;
		}

		@Override
		public int evaluate(final DeviceSecurityInfo dsi, final AccountStore global, final Context context) {
			Context c = resolveContext(context, ArrayMobileApp.getCurrentActivity());

			if (c == null) {
				return getResultCode();
			}

			Activity currentActivity = ArrayMobileApp.getCurrentActivity();
			if (currentActivity == null) {
				return getResultCode();
			}

			final Context activityContext = currentActivity;
			final Thread waitingThread = Thread.currentThread();

			// The dialog task receives this action and the waiting thread. Its cancel and OK
			// listeners interrupt that thread to end the loop below, the OK listener after storing
			// the input.
			currentActivity.runOnUiThread(new UserInputDialogTask(this, activityContext, waitingThread, global));

			// Wait for the user to respond
			while (!responded) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					responded = true;
				}
			}
			responded = false;

			return getResultCode();
		}

	}

	public static class SetParamAction implements RuleAction {
		private String name;
		private String value;

		public SetParamAction(String name, String value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public int getResultCode() {
			return 0;
		}

		@Override
		public int evaluate(DeviceSecurityInfo dsi, AccountStore global, Context context) {
			// Overwrites any earlier value stored under name.
			RuleEngine.valueMap.put(name, value);
			return getResultCode();
		}

	}

	public static class RuleTrigger implements RuleAction {
		private String ruleName;

		public RuleTrigger(String ruleName) {
			this.ruleName = ruleName;
		}

		@Override
		public int getResultCode() {
			return 0;
		}

		@Override
		public int evaluate(DeviceSecurityInfo dsi, AccountStore global, Context context) {
			// The result code is the one executeRule returns for the named rule, not this class's
			// 0.
			return dsi.getRuleTrigger().executeRule(ruleName, dsi, global, context);
		}

	}

	public static class AssignGroupAction implements RuleAction {
		private List<String> groups = new ArrayList<String>();

		public AssignGroupAction(String groupstring) {
			// Commas split the list, and StringTokenizer drops empty tokens without trimming:
			// "a,,b" gives [a, b], and "a, b" gives [a, " b"].
			StringTokenizer tk = new StringTokenizer(groupstring, ",");
			while (tk.hasMoreTokens()) {
				groups.add(tk.nextToken());
			}
		}

		@Override
		public int getResultCode() {
			return 0;
		}

		@Override
		public int evaluate(DeviceSecurityInfo dsi, AccountStore global, Context context) {
			// The list is parsed once in the constructor and passed to dsi on every evaluation.
			dsi.addGroups(groups);
			return getResultCode();
		}

	}

}
