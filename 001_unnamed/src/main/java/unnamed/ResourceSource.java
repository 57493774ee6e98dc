package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A source of named entries (class files and resources), read one stream at a time.
 */
public interface ResourceSource {
    InputStream openStream(String name) throws IOException;

    Iterable<String> listEntries();

    void close() throws IOException;
}
