/*
 * Serves resources from a directory tree: listEntries walks it into names that start with '/', and
 * openStream maps such a name back to a file under the root by swapping '/' for the platform
 * separator.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class FileResourceSource implements ResourceSource {
    public final File rootDirectory;

    public FileResourceSource(File rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    @Override
    public InputStream openStream(String name) throws FileNotFoundException {
        return new FileInputStream(new File(rootDirectory, name.replace('/', File.separatorChar)));
    }

    @Override
    public Iterable<String> listEntries() {
        ArrayList<String> entryNames = new ArrayList<String>();
        collectFiles(rootDirectory, "", entryNames);
        return entryNames;
    }

    /**
     * Depth-first walk in which each subdirectory extends the path prefix and each plain file is
     * added as prefix + '/' + name, so root/a/b.txt is listed as "/a/b.txt".
     */
    public final void collectFiles(File f, String path, ArrayList<String> entryNames) {
        for (File childFile : f.listFiles()) {
            if (childFile.isDirectory()) {
                collectFiles(childFile, path + '/' + childFile.getName(), entryNames);
            } else {
                entryNames.add(path + '/' + childFile.getName());
            }
        }
    }

    @Override
    public void close() {
    }
}
