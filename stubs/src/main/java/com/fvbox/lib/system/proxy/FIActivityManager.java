// Stand-in for the FVBox sandbox engine's binder proxy of IActivityManager (com.fvbox.lib.system.proxy.FIActivityManager);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIActivityManager extends unnamed.ProxyManager {
}
