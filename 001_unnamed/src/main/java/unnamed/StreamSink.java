/*
 * Declares a sink that takes a size and strings, then closes.
 */
package unnamed;

public interface StreamSink {
    void setSize(long size);

    void writeString(String value);

    void writeStrings(String... values);

    void close();
}
