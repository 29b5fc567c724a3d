/*
 * Declares an empty generic class with one type parameter and no members.
 */
package app.status;

public final class ResultHolder<O> {
}
