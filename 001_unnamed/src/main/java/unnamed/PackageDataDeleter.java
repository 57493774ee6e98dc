/*
 * Clears the package's sandbox app directory during install, then recreates that directory and the
 * package's lib directory. It walks at most two levels itself, skips any level detected as a
 * symbolic link, and returns 0 whatever flags it was given.
 */
package unnamed;

import com.fvbox.lib.common.pm.InstallOption;
import com.fvbox.lib.system.server.pm.FPackageSettings;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PackageDataDeleter implements PackageInstallHook {

    @Override
    public int resolveInstallFlags(@NotNull FPackageSettings ps, @NotNull InstallOption option, int flags) {
        Intrinsics.checkNotNullParameter(ps, "ps");
        Intrinsics.checkNotNullParameter(option, "option");
        SandboxPaths paths = SandboxPaths.INSTANCE;
        File dir = paths.appDirFor(ps.pkg.packageName);
        Intrinsics.checkNotNullExpressionValue(dir, "dir");
        // Only an existing directory is walked; otherwise the code goes straight to the delete and
        // recreate steps.
        if (dir.isDirectory()) {
            // a path whose canonical form differs from its absolute form is a symbolic link
            boolean isSymlink = false;
            try {
                // Canonicalizing only the parent keeps a link in an ancestor from marking dir
                // itself as a link, and a path with no parent is used as it stands. If
                // canonicalizing throws, the flag stays false and the directory is walked as a
                // real one.
                File rebuilt = dir.getParent() == null ? dir : new File(dir.getParentFile().getCanonicalFile(), dir.getName());
                isSymlink = !Intrinsics.areEqual(rebuilt.getCanonicalFile(), rebuilt.getAbsoluteFile());
            } catch (Exception e) {
            }
            if (!isSymlink) {
                String[] children = dir.list();
                if (children != null) {
                    for (String name : children) {
                        File child = new File(dir, name);
                        Intrinsics.checkNotNullExpressionValue(child, "dir");
                        if (child.isDirectory()) {
                            boolean childIsSymlink = false;
                            try {
                                File rebuilt = child.getParent() == null ? child : new File(child.getParentFile().getCanonicalFile(), child.getName());
                                childIsSymlink = !Intrinsics.areEqual(rebuilt.getCanonicalFile(), rebuilt.getAbsoluteFile());
                            } catch (Exception e) {
                            }
                            if (!childIsSymlink) {
                                String[] names = child.list();
                                if (names != null) {
                                    for (String entry : names) {
                                        // Entries of second-level directories are passed to
                                        // DirUtils.visitChild rather than handled here.
                                        DirUtils.INSTANCE.visitChild(child, entry);
                                    }
                                }
                            }
                        }
                        // Runs for every child, file or directory, after any walk of its contents.
                        child.delete();
                    }
                }
            }
        }
        // The delete result is not checked, and prepareDir receives newly built File objects for
        // the app and lib directories.
        dir.delete();
        DirUtils.prepareDir(paths.appDirFor(ps.pkg.packageName));
        DirUtils.prepareDir(paths.libDirFor(ps.pkg.packageName));
        // Always 0, so the incoming flags value is not passed through.
        return 0;
    }

}
