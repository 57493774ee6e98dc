package unnamed;

import java.io.File;
import java.io.FileFilter;

@Deprecated
public class LargeFileFilter implements FileFilter {

  public LargeFileFilter(long maxSize) {

  }

  // The limit is fixed at 1 MiB; the constructor argument is not used.
  @Override
  public boolean accept(File pathname) {
    // Strictly greater: a file of exactly 1,048,576 bytes is rejected.
    return pathname.length() > 1024 * 1024;
  }
}
