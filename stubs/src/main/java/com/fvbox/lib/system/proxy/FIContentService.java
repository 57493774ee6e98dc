// Stand-in for the FVBox sandbox engine's binder proxy of IContentService (com.fvbox.lib.system.proxy.FIContentService);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIContentService extends unnamed.ProxyManager {
}
