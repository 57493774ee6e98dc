// Stand-in for the FVBox sandbox engine's binder proxy of IWifiManager (com.fvbox.lib.system.proxy.FIWifiManager);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIWifiManager extends unnamed.ProxyManager {
}
