// Part of the WireGuard configuration stand-in: an optional setting as Gson reads and writes
// java.util.Optional ({"value": x}, or {} when absent), without reflecting into the JDK.
package com.wireguard.config;

import java.util.Optional;

final class OptionalValue<T> {
    T value;

    OptionalValue() {
    }

    OptionalValue(Optional<T> optional) {
        value = optional.orElse(null);
    }

    boolean isPresent() {
        return value != null;
    }
}
