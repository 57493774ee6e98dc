package unnamed;

import java.io.File;
import java.io.FileFilter;

@Deprecated
public class LargeFileFilter implements FileFilter {

  private final long maxSize;

  public LargeFileFilter(long maxSize) {
    this.maxSize = maxSize;
  }

  @Override
  public boolean accept(File pathname) {
    // Strictly greater: a file of exactly maxSize bytes is rejected.
    return pathname.length() > maxSize;
  }
}
