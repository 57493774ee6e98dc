package cn.com.prironex.tls;

import org.bouncycastle.tls.SecurityParameters;
import org.bouncycastle.tls.crypto.TlsCrypto;

/**
 * The state shared by both sides of a TLS connection (BC's own class is package-private).
 */
public abstract class AbstractTlsContext {
    public final TlsCrypto crypto;
    public final SecurityParameters securityParameters;

    protected AbstractTlsContext(TlsCrypto crypto, SecurityParameters securityParameters) {
        this.crypto = crypto;
        this.securityParameters = securityParameters;
    }

    public abstract boolean isServer();
}
