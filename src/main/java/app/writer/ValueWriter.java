/*
 * Writes a value of one type using a context of another.
 */
package app.writer;

import java.io.IOException;

public interface ValueWriter<TValue, TContext> {
    void write(TValue value, TContext context) throws IOException, WriteException;
}
