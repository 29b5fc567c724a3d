/*
 * Writes a String via PrimitiveWriter.writeString; the casts throw ClassCastException if the
 * object or writer have other types.
 */
package app.encoding;

import java.io.IOException;

import app.writer.PrimitiveWriter;
import app.writer.ValueEncoder;

public final class StringEncoder implements ValueEncoder {

    public static final StringEncoder INSTANCE = new StringEncoder();

    @Override
    public void encode(Object object, Object writer) throws IOException {
        ((PrimitiveWriter) writer).writeString((String) object);
    }
}
