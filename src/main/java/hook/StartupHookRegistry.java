package hook;

/**
 * Holds the {@link StartupHook} that takes over the next start, if any. One at a time: a new
 * registration replaces the one before.
 */
public final class StartupHookRegistry {

    public static final StartupHookRegistry INSTANCE = new StartupHookRegistry();

    private volatile StartupHook hook;

    private StartupHookRegistry() {
    }

    /** The registered hook, or null for the normal start. */
    public StartupHook get() {
        return hook;
    }

    public void register(StartupHook startupHook) {
        hook = startupHook;
    }

    /** Removes the hook if it is still the registered one. */
    public void unregister(StartupHook startupHook) {
        if (hook == startupHook) {
            hook = null;
        }
    }
}
