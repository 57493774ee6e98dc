package unnamed;

/**
 * Work that DelegatingRunnable runs on the calling thread.
 */
public interface DeferredTask {
    void execute();
}
