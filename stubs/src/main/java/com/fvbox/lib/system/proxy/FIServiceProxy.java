// Stand-in for the FVBox sandbox engine's binder proxy of IServiceProxy (com.fvbox.lib.system.proxy.FIServiceProxy);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIServiceProxy extends unnamed.ProxyManager {
}
