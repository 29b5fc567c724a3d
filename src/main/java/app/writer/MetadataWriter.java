/*
 * Writes indexed strings, named longs and named objects, and each call returns an EncodingContext;
 * writeValue may also throw WriteException.
 */
package app.writer;

import java.io.IOException;

import app.encoding.EncodingContext;

public interface MetadataWriter {
  EncodingContext writeIndexedString(final int index, final String value) throws IOException;
  EncodingContext writeNamedLong(final String name, final long value) throws IOException;
  EncodingContext writeValue(final Object obj, final String name) throws IOException, WriteException;
}
