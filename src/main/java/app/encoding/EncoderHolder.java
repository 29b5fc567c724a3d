/*
 * Holds one EncoderRegistry, fixed at construction.
 */
package app.encoding;

public final class EncoderHolder {

    public final EncoderRegistry registry;

    public EncoderHolder(EncoderRegistry registry) {
        this.registry = registry;
    }
}
