// Stand-in for the FVBox sandbox engine's binder proxy of IActivityManager (com.fvbox.lib.system.proxy.FIActivityManager);
// the engine's hooks are not had, so it registers none of its own. It names the service it proxies.
package com.fvbox.lib.system.proxy;

import android.content.Context;

@unnamed.ProxyService(Context.ACTIVITY_SERVICE)
public class FIActivityManager extends unnamed.ProxyManager {
}
