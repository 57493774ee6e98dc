package unnamed;

/**
 * The second store a ProcessState holds.
 */
public final class SecondaryStore {
}
