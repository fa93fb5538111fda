package walle;

/**
 * Stand-in for the loader of the on-device algorithm runtime's native library ("walle"), which
 * this build does not ship: the library is never loaded.
 */
public final class WalleNativeLibLoader {

    private WalleNativeLibLoader() {
    }

    /** Whether the runtime's native library has been loaded; never, in this build. */
    public static boolean isLoaded() {
        return false;
    }
}
