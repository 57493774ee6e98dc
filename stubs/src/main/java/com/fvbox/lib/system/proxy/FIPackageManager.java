// Stand-in for the FVBox sandbox engine's binder proxy of IPackageManager (com.fvbox.lib.system.proxy.FIPackageManager);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIPackageManager extends unnamed.ProxyManager {
}
