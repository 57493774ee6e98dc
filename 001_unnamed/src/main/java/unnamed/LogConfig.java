package unnamed;

/**
 * The configuration XLog.init keeps in XLog.config; nothing reads a setting from it.
 */
public class LogConfig {
}
