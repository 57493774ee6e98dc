// Stand-in for the FVBox sandbox engine's binder proxy of TelephonyManager (com.fvbox.lib.system.proxy.device.FTelephonyManager);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy.device;

public class FTelephonyManager extends unnamed.ProxyManager {
}
