package unnamed;

import kotlin.SinceKotlin;

/**
 * Empty marker interface.
 */
@SinceKotlin(version = "1.1")
public interface Marker3 {
}
