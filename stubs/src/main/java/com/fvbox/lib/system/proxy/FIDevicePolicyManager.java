// Stand-in for the FVBox sandbox engine's binder proxy of IDevicePolicyManager (com.fvbox.lib.system.proxy.FIDevicePolicyManager);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIDevicePolicyManager extends unnamed.ProxyManager {
}
