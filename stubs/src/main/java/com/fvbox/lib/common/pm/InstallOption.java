// Stand-in for the FVBox sandbox engine's install options (com.fvbox.lib.common.pm.InstallOption);
// the code only passes it through.
package com.fvbox.lib.common.pm;

public class InstallOption {
}
