// Stand-in for the FVBox sandbox engine's binder proxy of IShortcutService (com.fvbox.lib.system.proxy.FIShortcutService);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIShortcutService extends unnamed.ProxyManager {
}
