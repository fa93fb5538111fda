package assertion;

/** Checks of the program's assumptions; see {@link appbase.Logger2}. */
public final class Assertions {

    private Assertions() {
    }

    public static void check(boolean condition) {
        appbase.Logger2.check(condition);
    }

    public static <T> T checkNotNull(T value) {
        return appbase.Logger2.checkNotNull(value);
    }
}
