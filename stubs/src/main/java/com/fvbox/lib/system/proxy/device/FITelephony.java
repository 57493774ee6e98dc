// Stand-in for the FVBox sandbox engine's binder proxy of ITelephony (com.fvbox.lib.system.proxy.device.FITelephony);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy.device;

public class FITelephony extends unnamed.ProxyManager {
}
