package assertion;

/** Soft assertions logged with the caller's stack; see {@link appbase.Logger2}. */
public final class Asserts {

    private Asserts() {
    }

    public static void notNull(Object value) {
        appbase.Logger2.check(value != null);
    }
}
