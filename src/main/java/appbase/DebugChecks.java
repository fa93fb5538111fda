package appbase;

/** Debug checks of the program's assumptions; see {@link Logger2}. */
public final class DebugChecks {

    private DebugChecks() {
    }

    public static <T> T checkNotNull(T value) {
        return Logger2.checkNotNull(value);
    }
}
