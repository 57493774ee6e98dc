// Stand-in for WireGuard's 32-byte Curve25519 key (com.wireguard.crypto.Key): Base64 (44 characters)
// and hex forms. Gson reads and writes it as {"key": [bytes]}.
package com.wireguard.crypto;

import java.util.Base64;

public final class Key {
    public static final int LENGTH = 32;

    private byte[] key;

    Key(byte[] key) {
        this.key = key.clone();
    }

    public static Key fromBase64(String str) throws KeyFormatException {
        if (str == null || str.length() != 44 || str.charAt(43) != '=') {
            throw new KeyFormatException("A key is 44 characters of Base64 ending in '='");
        }
        try {
            return new Key(Base64.getDecoder().decode(str));
        } catch (IllegalArgumentException e) {
            throw new KeyFormatException("Invalid Base64 key: " + e.getMessage());
        }
    }

    public byte[] getBytes() {
        return key.clone();
    }

    public String toBase64() {
        return Base64.getEncoder().encodeToString(key);
    }

    public String toHex() {
        StringBuilder sb = new StringBuilder();
        for (byte b : key) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
