package argcheck;

/** Checks of constructor and method arguments; see {@link appbase.Logger2#checkNotNull}. */
public final class ArgChecks {

    private ArgChecks() {
    }

    public static <T> T checkNotNull(T value) {
        return appbase.Logger2.checkNotNull(value);
    }
}
