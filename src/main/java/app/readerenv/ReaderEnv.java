package app.readerenv;

/**
 * Whether the reader follows the app's global skin instead of its own stored read style.
 * The tree names no remote switch for it, so the value stays at its default: off.
 */
public final class ReaderEnv {

    private static volatile boolean supported = false;

    private ReaderEnv() {
    }

    public static boolean isSupported() {
        return supported;
    }
}
