// Stand-in for the FVBox sandbox engine's binder proxy of IAccountManager (com.fvbox.lib.system.proxy.FIAccountManager);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIAccountManager extends unnamed.ProxyManager {
}
