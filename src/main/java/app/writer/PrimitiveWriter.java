/*
 * Writes a single boolean or string, and each call returns an EncodingContext.
 */
package app.writer;

import java.io.IOException;

import app.encoding.EncodingContext;

public interface PrimitiveWriter {
    EncodingContext writeBoolean(final boolean value) throws IOException;
    EncodingContext writeString(final String value) throws IOException;
}
