package unnamed;

/**
 * The first store a ProcessState holds.
 */
public final class PrimaryStore {
}
