package app.core;

/** This package's callers' name for the logging and check helpers of {@link appbase.Logger2}. */
public final class Logger2 {

    private Logger2() {
    }

    public static <T> T checkNotNull(T value) {
        return appbase.Logger2.checkNotNull(value);
    }

    public static void check(boolean condition) {
        appbase.Logger2.check(condition);
    }

    /** Logs an error with its exception. */
    public static void logThrowable(String message, Throwable throwable) {
        appbase.Logger2.logError(message, throwable);
    }
}
