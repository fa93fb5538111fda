package assertion;

/** Soft assertions logged with the caller's stack; see {@link appbase.Logger2}. */
public final class Checks {

    private Checks() {
    }

    /** Logs the message (or a default one) when the condition does not hold. */
    public static void check(boolean condition, String message) {
        if (!condition) {
            appbase.Logger2.fail(message != null ? message : "check failed");
        }
    }
}
