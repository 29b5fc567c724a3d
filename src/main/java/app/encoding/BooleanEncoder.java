/*
 * Writes a Boolean via PrimitiveWriter.writeBoolean; the casts throw ClassCastException if the
 * object or writer have other types.
 */
package app.encoding;

import java.io.IOException;

import app.writer.PrimitiveWriter;
import app.writer.ValueEncoder;

public final class BooleanEncoder implements ValueEncoder {

    public static final BooleanEncoder INSTANCE = new BooleanEncoder();

    @Override
    public void encode(Object object, Object writer) throws IOException {
        ((PrimitiveWriter) writer).writeBoolean((Boolean) object);
    }
}
