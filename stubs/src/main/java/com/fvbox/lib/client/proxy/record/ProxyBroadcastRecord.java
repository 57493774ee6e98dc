// Stand-in for the FVBox sandbox engine's broadcast record (com.fvbox.lib.client.proxy.record.ProxyBroadcastRecord):
// the intent a broadcast to a sandboxed receiver carries. This engine sends broadcasts unwrapped, so
// the record holds the delivered intent itself.
package com.fvbox.lib.client.proxy.record;

import android.content.Intent;

public class ProxyBroadcastRecord {
    public static final Companion Companion = new Companion();

    private final Intent mIntent;

    public ProxyBroadcastRecord(Intent intent) {
        mIntent = intent;
    }

    public Intent getMIntent() {
        return mIntent;
    }

    public static final class Companion {
        public ProxyBroadcastRecord create(Intent intent) {
            return new ProxyBroadcastRecord(intent);
        }
    }
}
