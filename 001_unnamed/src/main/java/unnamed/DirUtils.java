package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Directory helpers of the sandbox file layout.
 */
public final class DirUtils {
    public static final DirUtils INSTANCE = new DirUtils();

    /** Creates dir and its parents; a plain file in its place is deleted first. */
    public static void prepareDir(File dir) {
        if (dir.isFile()) {
            dir.delete();
        }
        dir.mkdirs();
    }

    /** Deletes dir/name and, when it is a real directory (not a link), everything below it. */
    public void visitChild(File dir, String name) {
        File file = new File(dir, name);
        boolean isLink;
        try {
            File rebuilt = new File(dir.getCanonicalFile(), name);
            isLink = !rebuilt.getCanonicalFile().equals(rebuilt.getAbsoluteFile());
        } catch (IOException e) {
            isLink = true;
        }
        String[] names = isLink ? null : file.list();
        if (names != null) {
            for (String child : names) {
                visitChild(file, child);
            }
        }
        file.delete();
    }
}
