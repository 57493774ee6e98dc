// Stand-in for the FVBox sandbox engine's binder proxy of ILocationManager (com.fvbox.lib.system.proxy.FILocationManager);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FILocationManager extends unnamed.ProxyManager {
}
