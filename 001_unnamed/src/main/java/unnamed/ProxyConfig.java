/*
 * Constants for a local proxy endpoint: loopback address, a code, and port 8080.
 */
package unnamed;

public class ProxyConfig {

    public static final String LOCAL_HOST = "127.0.0.1";

    public static final int LOCAL_CODE = 193;

    public static final int PROXY_PORT = 8080;
}
