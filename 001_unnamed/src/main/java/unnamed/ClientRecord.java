package unnamed;

/**
 * One client of a ProcessState, keyed by its binder.
 */
public final class ClientRecord {
}
