// Stand-in for the FVBox sandbox engine's binder proxy of INotificationManager (com.fvbox.lib.system.proxy.FINotificationManager);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FINotificationManager extends unnamed.ProxyManager {
}
