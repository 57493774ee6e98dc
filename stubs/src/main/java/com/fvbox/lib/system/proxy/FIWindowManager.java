// Stand-in for the FVBox sandbox engine's binder proxy of IWindowManager (com.fvbox.lib.system.proxy.FIWindowManager);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIWindowManager extends unnamed.ProxyManager {
}
