// Stand-in for the FVBox sandbox engine's application callback (com.fvbox.lib.abs.ApplicationCallback):
// the hooks the engine calls around creating a sandboxed app's Application.
package com.fvbox.lib.abs;

import android.app.Application;

public interface ApplicationCallback {
    void beforeCreateApplication(String packageName, String processName, int userId);

    void afterCreatedApplication(Application application, String packageName, String processName, int userId);
}
