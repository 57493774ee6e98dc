package cn.com.prironex.tls;

/**
 * A TLS context; isServer tells which side of the handshake it belongs to.
 */
public interface TlsClientContext {
    boolean isServer();
}
