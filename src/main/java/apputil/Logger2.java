package apputil;

/** This package's callers' name for the logging and check helpers of {@link appbase.Logger2}. */
public final class Logger2 {

    private Logger2() {
    }

    public static void error(String message, Throwable throwable) {
        appbase.Logger2.error(message, throwable);
    }
}
