package appstate;

/**
 * The activity in front and the activity events, as this package's callers name them; it
 * reads and registers with {@link appcontext.ActivityContextHolder}.
 */
public final class ActivityHolder {

    /** Receives the activity events; each hook does nothing unless overridden. */
    public interface ForegroundListener extends appcontext.ActivityContextHolder.ActivityListener {
    }

    private static final ActivityHolder INSTANCE = new ActivityHolder();

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    public boolean isForeground() {
        return appcontext.ActivityContextHolder.getInstance().isForeground();
    }
}
