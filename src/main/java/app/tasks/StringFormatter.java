/*
 * Static string helpers. The overloads differ in argument order and in whether they return a
 * StringBuilder for further appends or a finished String. Appending and concatenation both print a
 * null part as "null".
 */
package app.tasks;

import android.util.Log;

/** String building helpers shared by the app's code. */
public abstract class StringFormatter {

    /**
     * concat("a", 1, null) gives "a1null"; no arguments give "".
     */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) builder.append(part);
        return builder.toString();
    }

    public static StringBuilder format(String prefix, Object value) {
        return new StringBuilder(prefix).append(value);
    }

    /**
     * The value comes first here but is printed after the prefix: format(5, "n=") gives "n=5".
     */
    public static String format(Object value, String prefix) {
        return prefix + value;
    }

    public static StringBuilder format(String prefix, Object value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /**
     * This appends to the caller's builder, so the builder keeps the added text after the call.
     */
    public static String format(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String withNumber(int number, String prefix) {
        return prefix + number;
    }

    public static String withTwoNumbers(String prefix, int first, int second, String separator) {
        // withTwoNumbers("S", 2, 5, "E") gives "S2E5".
        return prefix + first + separator + second;
    }

    /**
     * Behaves exactly like format(StringBuilder, String, String) and also changes the given
     * builder.
     */
    public static String appendToString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static void checkNotNull(Object value, String message) {
        // The exception carries the given message so the failing argument can be named.
        if (value == null) throw new NullPointerException(message);
    }

    public static void logWarning(String message, Object value, String tag) {
        // The tag comes last among the parameters; the logged text is the message followed by the
        // value.
        Log.w(tag, message + value);
    }
}
