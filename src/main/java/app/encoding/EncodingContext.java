package app.encoding;

/**
 * The context a writer returns from each call, so calls can be chained.
 */
public interface EncodingContext {
}
