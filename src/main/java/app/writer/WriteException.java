/*
 * Checked exception for write failures, which can take a ClassCastException as its cause.
 */
package app.writer;

public final class WriteException extends Exception {
    public WriteException(final String message) {
        super(message);
    }

    public WriteException(final String message, final ClassCastException e) {
        super(message, e);
    }
}
