// Stand-in for the FVBox sandbox engine's binder proxy of IAudioService (com.fvbox.lib.system.proxy.FIAudioService);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIAudioService extends unnamed.ProxyManager {
}
