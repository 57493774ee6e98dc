// Stand-in for the FVBox sandbox engine's binder proxy of IAppOpsService (com.fvbox.lib.system.proxy.FIAppOpsService);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIAppOpsService extends unnamed.ProxyManager {
}
