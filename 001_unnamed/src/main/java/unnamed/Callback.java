package unnamed;

/**
 * The callback of a Connection; Connection only hands it out, so it has no members.
 */
public interface Callback {
}
