// Stand-in for the FVBox sandbox engine's binder proxy of IInputMethodManager (com.fvbox.lib.system.proxy.FIInputMethodManager);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIInputMethodManager extends unnamed.ProxyManager {
}
