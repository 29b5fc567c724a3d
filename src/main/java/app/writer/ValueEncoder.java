package app.writer;

import java.io.IOException;

/**
 * Writes one value with the given writer.
 */
public interface ValueEncoder {
    void encode(Object value, Object writer) throws IOException;
}
