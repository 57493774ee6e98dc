package unnamed;

public class XLog {

  /**
   * Set by init and never cleared here; checkInitialized relies on it.
   */
  public static boolean initialized = false;
  public static LogConfig config;
  public static StatusCallback logger;

  /** You can use this method to judge {@link XLog#init(LogConfig, StatusCallback...)} is called */
  public static void checkInitialized() {
    if (!initialized) {
      throw new IllegalStateException("Do you forget to initialize XLog?");
    }
  }

  /**
   * This method must be called before you use any other method. A repeated call is logged and
   * replaces the earlier setup.
   *
   * @param config the configuration object
   * @param callbacks Listeners
   */
  public static void init(LogConfig config, StatusCallback... callbacks) {
    if (initialized) {
      Logger2.instance.log("XLog is already initialized, do not initialize again");
    }
    initialized = true;
    XLog.config = config;
    // All callbacks passed to init are wrapped in one group, and any earlier group is dropped.
    logger = new ListenerGroup(callbacks);
  }
}
