// Stand-in for the FVBox sandbox engine's binder proxy of IStorageManager (com.fvbox.lib.system.proxy.FIStorageManager);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIStorageManager extends unnamed.ProxyManager {
}
