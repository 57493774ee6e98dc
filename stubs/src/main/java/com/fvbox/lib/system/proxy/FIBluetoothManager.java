// Stand-in for the FVBox sandbox engine's binder proxy of IBluetoothManager (com.fvbox.lib.system.proxy.FIBluetoothManager);
// the engine's hooks are not had, so it registers none of its own.
package com.fvbox.lib.system.proxy;

public class FIBluetoothManager extends unnamed.ProxyManager {
}
