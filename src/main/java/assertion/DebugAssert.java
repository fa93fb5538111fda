/*
 * A false condition goes to appbase.Logger2.fail with its message, or a default text when the
 * message is null; assertCondition and notNull both route through check.
 */
package assertion;

/** Soft assertions logged with the caller's stack; see {@link appbase.Logger2}. */
public final class DebugAssert {

    private DebugAssert() {
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            appbase.Logger2.fail(message != null ? message : "check failed");
        }
    }

    public static void assertCondition(boolean condition, String message) {
        check(condition, message);
    }

    public static void notNull(Object value, String message) {
        check(value != null, message != null ? message : "unexpected null");
    }
}
