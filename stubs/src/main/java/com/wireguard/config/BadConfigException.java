// Stand-in for WireGuard's configuration error (com.wireguard.config.BadConfigException).
package com.wireguard.config;

public class BadConfigException extends Exception {
    public BadConfigException(String message) {
        super(message);
    }
}
