package unnamed;

/**
 * Thrown by a proxy hook when it cannot answer the call.
 */
public class ProxyException extends Exception {
}
