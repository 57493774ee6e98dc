package unnamed;

import com.fvbox.lib.common.pm.InstallOption;
import com.fvbox.lib.system.server.pm.FPackageSettings;

/**
 * Called while a package is installed into the sandbox; returns the install flags to use.
 */
public interface PackageInstallHook {
    int resolveInstallFlags(FPackageSettings ps, InstallOption option, int flags);
}
