package app.debug;

/**
 * Checks of the program's assumptions that stop it when they fail.
 */
public final class DebugAssert {

    private DebugAssert() {
    }

    /** Throws a NullPointerException with {@code message} when the value is null; returns it otherwise. */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
