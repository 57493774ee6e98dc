// Stand-in for the FVBox sandbox engine's content-provider hook (com.fvbox.lib.system.proxy.content.FIContentProvider):
// the member that rewrites an android.content.AttributionSource to a given uid.
package com.fvbox.lib.system.proxy.content;

import java.lang.reflect.Field;

public class FIContentProvider {
    /** Sets the uid in the AttributionSource's state (its mAttributionSourceState.uid). */
    public static void fixAttributionSourceState(Object attributionSource, int uid) {
        try {
            Field stateField = attributionSource.getClass().getDeclaredField("mAttributionSourceState");
            stateField.setAccessible(true);
            Object state = stateField.get(attributionSource);
            state.getClass().getField("uid").setInt(state, uid);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
