// Stand-in for the FVBox sandbox engine's install result (com.fvbox.lib.common.pm.InstallResult).
package com.fvbox.lib.common.pm;

public class InstallResult {
    private final boolean success;

    public InstallResult(boolean success) {
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }
}
