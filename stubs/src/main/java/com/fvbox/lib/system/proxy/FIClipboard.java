// Stand-in for the FVBox sandbox engine's binder proxy of IClipboard (com.fvbox.lib.system.proxy.FIClipboard);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIClipboard extends unnamed.ProxyManager {
}
