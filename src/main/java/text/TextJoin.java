/*
 * Joins two strings through a StringBuilder: concat starts a new builder, while build appends to
 * the given one and returns its text.
 */
package text;

/**
 * Small string joining helpers.
 */
public final class TextJoin {

    private TextJoin() {
    }

    public static StringBuilder concat(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static String build(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
