// Stand-in for the FVBox sandbox engine's binder proxy of IAutoFillManager (com.fvbox.lib.system.proxy.FIAutoFillManager);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIAutoFillManager extends unnamed.ProxyManager {
}
