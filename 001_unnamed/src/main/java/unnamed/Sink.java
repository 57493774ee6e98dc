package unnamed;

/**
 * The sink of a Connection; Connection only hands it out, so it has no members.
 */
public interface Sink {
}
