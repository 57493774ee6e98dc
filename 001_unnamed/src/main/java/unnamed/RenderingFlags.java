/*
 * String keys naming rendering options; the interface declares only these constants and no
 * methods.
 */
package unnamed;

public interface RenderingFlags
{
  public static final String ENABLE_CPU_UPLOAD_PATH = "enable_cpu_upload_path";
  public static final String INVERTED = "inverted";
  public static final String INVERTED_CONTRAST = "inverted_contrast";
  public static final String USE_MINIMAL_MEMORY = "use_minimal_memory";
}
