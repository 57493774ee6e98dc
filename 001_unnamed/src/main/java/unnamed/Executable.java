package unnamed;

import android.content.Context;

/** A client-verification rule, condition or action: returns its action bits (1 end rule, 2 terminate session). */
public interface Executable {
    int evaluate(DeviceSecurityInfo info, AccountStore store, Context context);
}
