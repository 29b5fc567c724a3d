/*
 * Maps classes to encoders in two separate tables, one for object encoders and one for value
 * encoders. Keys are exact Class objects. The constructor preregisters value encoders for String,
 * Boolean and Date. Each class can be registered at most once per table, and a second registration
 * throws IllegalArgumentException.
 */
package app.encoding;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import util.LogHelper;

import app.writer.ObjectEncoder;
import app.writer.PrimitiveWriter;
import app.writer.ValueEncoder;

public final class EncoderRegistry {

    public static final DateEncoder DATE_ENCODER = new DateEncoder();
    public final HashMap encoders;
    public final HashMap valueEncoders;

    public EncoderRegistry() {
        this.encoders = new HashMap<>();
        this.valueEncoders = new HashMap<>();
        registerValueEncoder(String.class, StringEncoder.INSTANCE);
        registerValueEncoder(Boolean.class, BooleanEncoder.INSTANCE);
        // Because Date is already taken here, a later registerValueEncoder for Date.class throws.
        registerValueEncoder(Date.class, DATE_ENCODER);
    }

    public final void registerEncoder(Class objectClass, ObjectEncoder encoder) {
        // Checks only this table, so one class may hold both an object encoder and a value
        // encoder.
        if (this.encoders.containsKey(objectClass))
            throw new IllegalArgumentException(LogHelper.newBuilder("Encoder already registered for ").append(objectClass.getName()).toString());

        this.encoders.put(objectClass, encoder);
    }

    public final void registerValueEncoder(Class objectClass, ValueEncoder encoder) {
        if (this.valueEncoders.containsKey(objectClass))
            throw new IllegalArgumentException(LogHelper.newBuilder("Encoder already registered for ").append(objectClass.getName()).toString());

        this.valueEncoders.put(objectClass, encoder);
    }

    public static final class DateEncoder implements ValueEncoder {

        /**
         * ISO-8601 in UTC with milliseconds and a literal Z; for example, epoch 0 formats as
         * "1970-01-01T00:00:00.000Z". Locale.US keeps the digits ASCII.
         */
        public static final SimpleDateFormat FORMAT;

        static {
            final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            FORMAT = df;
        }

        @Override
        public void encode(Object object, Object writer) throws IOException {
            ((PrimitiveWriter) writer).writeString(FORMAT.format((Date) object));
        }

    }
}
