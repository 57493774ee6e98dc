// Stand-in for the FVBox sandbox engine's binder proxy of ISystemProxy (com.fvbox.lib.system.proxy.FISystemProxy);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FISystemProxy extends unnamed.ProxyManager {
}
