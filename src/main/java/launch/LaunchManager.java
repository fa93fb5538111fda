package launch;

import startup.LauncherManager;

/**
 * The launcher as the start tasks name it: the same one instance as {@link LauncherManager}, so
 * both read one config.
 */
public final class LaunchManager {

    private LaunchManager() {
    }

    public static LauncherManager getInstance() {
        return LauncherManager.getInstance();
    }
}
