// Stand-in for the FVBox sandbox engine's installed-package settings (com.fvbox.lib.system.server.pm.FPackageSettings).
package com.fvbox.lib.system.server.pm;

public class FPackageSettings {
    public Pkg pkg;

    /** The parsed package. */
    public static class Pkg {
        public String packageName;
    }
}
