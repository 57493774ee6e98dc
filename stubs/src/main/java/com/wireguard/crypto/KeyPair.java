// Stand-in for WireGuard's key pair (com.wireguard.crypto.KeyPair): a new X25519 private key
// (clamped, as WireGuard keeps it) and its public key, from the JDK's X25519 key generator.
package com.wireguard.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.util.Arrays;

public class KeyPair {
    private Key privateKey;
    private Key publicKey;

    public KeyPair() {
        try {
            java.security.KeyPair pair = KeyPairGenerator.getInstance("X25519").generateKeyPair();
            // The raw keys are the last 32 bytes of their PKCS#8 and X.509 encodings.
            byte[] priv = lastBytes(pair.getPrivate().getEncoded());
            priv[0] &= (byte) 248;
            priv[31] &= 127;
            priv[31] |= 64;
            privateKey = new Key(priv);
            publicKey = new Key(lastBytes(pair.getPublic().getEncoded()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] lastBytes(byte[] encoded) {
        return Arrays.copyOfRange(encoded, encoded.length - Key.LENGTH, encoded.length);
    }

    public Key getPrivateKey() {
        return privateKey;
    }

    public Key getPublicKey() {
        return publicKey;
    }
}
