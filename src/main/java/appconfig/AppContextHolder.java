package appconfig;

/**
 * The debug flag as this package's callers read it: true when the running package is
 * debuggable, taken from the process-wide {@link appcontext.AppContextHolder}.
 */
public final class AppContextHolder {

    public static final boolean DEBUG = appcontext.AppContextHolder.isDebug;
    public static final boolean isDebug = DEBUG;

    private AppContextHolder() {
    }
}
