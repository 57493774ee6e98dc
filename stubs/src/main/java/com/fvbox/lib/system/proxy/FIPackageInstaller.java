// Stand-in for the FVBox sandbox engine's binder proxy of IPackageInstaller (com.fvbox.lib.system.proxy.FIPackageInstaller);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIPackageInstaller extends unnamed.ProxyManager {
}
