// Stand-in for the FVBox sandbox engine's binder proxy of IJobScheduler (com.fvbox.lib.system.proxy.FIJobScheduler);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIJobScheduler extends unnamed.ProxyManager {
}
