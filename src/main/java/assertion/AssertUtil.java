package assertion;

/** Soft assertions: a failure is logged with the caller's stack (see {@link appbase.Logger2}). */
public final class AssertUtil {

    private AssertUtil() {
    }

    public static void check(boolean condition) {
        appbase.Logger2.check(condition);
    }

    public static void notNull(Object value) {
        appbase.Logger2.check(value != null);
    }

    /** Marks a place the code should never reach. */
    public static void fail() {
        appbase.Logger2.assertFail();
    }

    public static void failWithMessage(String message, Throwable cause) {
        if (cause != null) {
            appbase.Logger2.logError(message, cause);
        } else {
            appbase.Logger2.fail(message);
        }
    }
}
