/*
 * A client-side TLS context: it hands the crypto and security parameters to AbstractTlsContext
 * unchanged, and isServer always returns false.
 */
package cn.com.prironex.tls;

import org.bouncycastle.tls.SecurityParameters;
import org.bouncycastle.tls.crypto.TlsCrypto;

public class TlsClientContextImpl
    extends AbstractTlsContext
    implements TlsClientContext
{
    public TlsClientContextImpl(TlsCrypto crypto, SecurityParameters securityParameters)
    {
        super(crypto, securityParameters);
    }

    @Override
    public boolean isServer()
    {
        return false;
    }
}
