// Stand-in for the FVBox sandbox engine's binder proxy of IVivoPermission (com.fvbox.lib.system.proxy.FIVivoPermission);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIVivoPermission extends unnamed.ProxyManager {
}
