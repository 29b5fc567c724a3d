package app.writer;

import java.io.IOException;

/**
 * Writes the fields of one object with the given writer.
 */
public interface ObjectEncoder {
    void encode(Object value, Object writer) throws IOException;
}
