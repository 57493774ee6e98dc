package unnamed;

import android.content.Context;

/** Runs the named rule for a device's security info (the trigger of DeviceSecurityInfo); returns its action bits. */
public interface Evaluator {
    int executeRule(String ruleName, DeviceSecurityInfo info, AccountStore store, Context context);
}
