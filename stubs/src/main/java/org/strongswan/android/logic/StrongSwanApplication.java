// Stand-in for the strongSwan client's application set-up (org.strongswan.android.logic.StrongSwanApplication):
// keeps the application context that the IPsec client runs in.
package org.strongswan.android.logic;

import android.app.Application;
import android.content.Context;

public class StrongSwanApplication {
    private static Context context;

    public static void onCreate(Application application) {
        context = application.getApplicationContext() != null ? application.getApplicationContext() : application;
    }

    public static Context getContext() {
        return context;
    }
}
