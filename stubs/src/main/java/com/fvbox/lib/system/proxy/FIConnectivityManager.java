// Stand-in for the FVBox sandbox engine's binder proxy of IConnectivityManager (com.fvbox.lib.system.proxy.FIConnectivityManager);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIConnectivityManager extends unnamed.ProxyManager {
}
