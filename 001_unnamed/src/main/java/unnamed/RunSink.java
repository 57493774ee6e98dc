package unnamed;

/**
 * The JUnit 4 adapter that ResultMap.createNotifier is given; no member of it is used.
 */
public class RunSink {
}
