package unnamed;

/**
 * State that all ProxyManager instances share; ProxyManager creates it lazily.
 */
public final class SharedState {
}
