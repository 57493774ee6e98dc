package unnamed;

/**
 * Empty marker interface.
 */
@SinceKotlin(version = "1.1")
public interface Marker3 {
}
