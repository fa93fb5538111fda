package app.common;

/** This package's callers' name for the check helpers of {@link appbase.Logger2}. */
public final class Logger2 {

    private Logger2() {
    }

    public static <T> T checkNotNull(T value) {
        return appbase.Logger2.checkNotNull(value);
    }

    public static void checkTrue(boolean condition) {
        appbase.Logger2.checkTrue(condition);
    }

    public static void check(boolean condition) {
        appbase.Logger2.check(condition);
    }
}
