package walle;

/**
 * Stand-in for the task loader of the on-device algorithm runtime ("walle"), which this build does
 * not ship: switches are read as off and prepared tasks are never loaded.
 */
public final class WalleLoader {

    /** A task of the runtime, named by its model. */
    public interface Task {
        String getTaskName();
    }

    private static WalleLoader sInstance;

    private WalleLoader() {
    }

    /** Whether a task is run by the runtime, by its switch key; the runtime is absent here. */
    public static void setEnabled(String switchKey, String taskName, boolean defaultEnabled) {
    }

    public static synchronized WalleLoader getInstance(boolean create) {
        if (sInstance == null && create) {
            sInstance = new WalleLoader();
        }
        return sInstance;
    }

    /** Loads a task ahead of its first run; nothing is loaded in this build. */
    public void prepare(Task task) {
    }
}
