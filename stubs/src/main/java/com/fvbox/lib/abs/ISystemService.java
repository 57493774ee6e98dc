// Stand-in for the FVBox sandbox engine's system-service life cycle (com.fvbox.lib.abs.ISystemService).
package com.fvbox.lib.abs;

public interface ISystemService {
    void systemStarted();

    void systemReady();
}
