package app.debug;

/** This package's callers' name for the check helpers of {@link appbase.Logger2}. */
public final class Logger2 {

    private Logger2() {
    }

    public static void assertTrue(boolean condition) {
        appbase.Logger2.assertTrue(condition);
    }
}
