package unnamed;

/**
 * The source of a Connection; Connection only hands it out, so it has no members.
 */
public interface Source {
}
