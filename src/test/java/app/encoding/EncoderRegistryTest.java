/*
 * Checks that a new encoder registry already holds encoders for Date, Boolean and String, that
 * each writes through the primitive writer it is given, and that registering a second String
 * encoder throws IllegalArgumentException naming the class.
 */
package app.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Date;

import app.writer.PrimitiveWriter;
import app.writer.ValueEncoder;

import org.junit.Test;

public class EncoderRegistryTest {

    @Test
    public void builtInEncodersWriteValuesAndRefuseADuplicate() throws Exception {
        StringBuilder out = new StringBuilder();
        // Records each written value followed by a space; the null return is never chained.
        PrimitiveWriter writer = new PrimitiveWriter() {
            public EncodingContext writeBoolean(boolean value) { out.append(value).append(' '); return null; }
            public EncodingContext writeString(String value) { out.append(value).append(' '); return null; }
        };
        EncoderRegistry registry = new EncoderRegistry();
        ((ValueEncoder) registry.valueEncoders.get(Date.class)).encode(new Date(0), writer);
        ((ValueEncoder) registry.valueEncoders.get(Boolean.class)).encode(true, writer);
        ((ValueEncoder) registry.valueEncoders.get(String.class)).encode("s", writer);
        // Date(0) is the epoch, written in ISO-8601 UTC with milliseconds.
        assertEquals("1970-01-01T00:00:00.000Z true s ", out.toString());
        try {
            registry.registerValueEncoder(String.class, StringEncoder.INSTANCE);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Encoder already registered for java.lang.String", e.getMessage());
        }
    }
}
