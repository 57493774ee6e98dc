package cn.com.prironex.jsse.provider;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

import cn.com.prironex.tls.crypto.impl.external.ExternalCredentialedProvider;

/**
 * Offers one client credential of an ExternalCredentialedProvider: the encryption pair when
 * encryption is true, else the signing pair. It has no server credentials.
 */
public class ProvX509KeyManagerExternal extends X509ExtendedKeyManager {
    private final ExternalCredentialedProvider provider;
    private final boolean encryption;
    private final String alias;

    public ProvX509KeyManagerExternal(ExternalCredentialedProvider provider, boolean encryption) {
        this.provider = provider;
        this.encryption = encryption;
        this.alias = encryption ? "enc" : "sign";
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return provider.getCertificateChain(encryption) == null ? null : new String[]{alias};
    }

    @Override
    public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
        return provider.getCertificateChain(encryption) == null ? null : alias;
    }

    @Override
    public String chooseEngineClientAlias(String[] keyTypes, Principal[] issuers, SSLEngine engine) {
        return chooseClientAlias(keyTypes, issuers, null);
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        return this.alias.equals(alias) ? provider.getCertificateChain(encryption) : null;
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return this.alias.equals(alias) ? provider.getPrivateKey(encryption) : null;
    }
}
