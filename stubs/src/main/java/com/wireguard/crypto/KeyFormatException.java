// Stand-in for WireGuard's key format error (com.wireguard.crypto.KeyFormatException).
package com.wireguard.crypto;

public class KeyFormatException extends Exception {
    public KeyFormatException(String message) {
        super(message);
    }
}
